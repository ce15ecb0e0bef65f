/*
 * Hosts a bottom navigation screen that switches between a home tab fragment and a wifi tab
 * fragment inside the content container. init wires the navigation listeners and shows the home
 * fragment first. Each tab selection hides every fragment added so far, then either shows the
 * chosen one again or adds it for the first time. The fragments list records which fragments have
 * already been added, so each one is added only once. The back key is intercepted so that two
 * presses within two seconds exit the app through AppManager.
 */
package com.evderel.ct_android.page.dashboard

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.dashboard.tab_home.TabHomeFragment
import com.evderel.ct_android.page.dashboard.tab_wifi.TabWifiFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.nx.kv.commonutils.AppManager

class MainTabActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press that did not exit; starting at zero means the
     * first press only arms the exit.
     */
    private var mExitTime: Long = 0

    /**
     * Both tab fragments are created on first access without locking; they are only touched from
     * init and the navigation listener.
     */
    private val firstFragment: TabHomeFragment by lazy(LazyThreadSafetyMode.NONE) { TabHomeFragment() }
    private val secondFragment: TabWifiFragment by lazy(LazyThreadSafetyMode.NONE) { TabWifiFragment() }

    /**
     * Fragments already added to the container, in the order they were first added; addFragment
     * uses it to choose between show and add.
     */
    private var fragments = arrayListOf<Fragment>()


    companion object {
        // Set to true in init; nothing in this class sets it back to false.
        var isForeground = true
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bottom_navigation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun init(savedInstanceState: Bundle?) {
        isForeground = true

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemReselectedListener(mOnNavigationItemReselectedListener)

        //解决底栏图标原有色彩失真
        findViewById<BottomNavigationView>(R.id.navigation).itemIconTintList = null

        // Shows the home tab at start so the content area is not empty before any tab is tapped.
        addFragment(firstFragment)
    }

    /**
     * Returning true marks the tapped item as selected; any other id returns false, so the
     * selection does not change.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_first -> {
                addFragment(firstFragment)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_second -> {
                addFragment(secondFragment)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    /**
     * With a reselection listener set, tapping the current tab calls this instead of the selection
     * listener, and the empty when means it does nothing.
     */
    private val mOnNavigationItemReselectedListener = BottomNavigationView.OnNavigationItemReselectedListener { item ->
        when (item.itemId) {
        }
    }

    private fun addFragment(fragment: Fragment) {
        // Everything added so far is hidden first, so only the chosen fragment stays visible after
        // this call.
        hideFragments()
        if (fragments.contains(fragment)) {
            supportFragmentManager
                    .beginTransaction()
                    .show(fragment)
                    .commit()
        } else {
            fragments.add(fragment)

            // A first add also puts the transaction on the back stack, tagged with the fragment's
            // simple class name, for example TabHomeFragment.
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content, fragment, fragment.javaClass.simpleName)
                    .addToBackStack(fragment.javaClass.simpleName)
                    .commit()
        }
    }

    private fun hideFragments() {
        // Each fragment is hidden in its own committed transaction.
        for (i in 0 until fragments.size) {
            supportFragmentManager
                    .beginTransaction()
                    .hide(fragments[i])
                    .commit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount 0 ignores the auto-repeat events sent while the key is held down, so holding
        // back cannot exit by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        // Example: a press at 10000 ms stores 10000; a press at 11500 is 1500 ms later, not over
        // 2000, so the app exits; a press at 13000 instead would re-arm.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis()
        } else {
            AppManager.getAppManager().AppExit(this)
        }
    }

    override fun dataObserver() {

    }

    /**
     * Reads the package name through PackageManager; on any exception it prints the stack trace
     * and returns null. The lock is this activity instance.
     */
    @Synchronized
    fun getPackageName(context: Context): String? {
        return try {
            context.packageManager
                    .getPackageInfo(context.packageName, 0).packageName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }
}
