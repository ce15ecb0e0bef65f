/*
 * Lets the user pick a device model from a spinner and then opens the setup guide for that model.
 * On start it overwrites the saved username, password and auth id, and resets MODEL to 0 before
 * anything is chosen. The spinner listener keeps the confirm button disabled until the user makes
 * a real choice. On tap, the button stores the model code and starts the matching guide activity.
 */
package com.evderel.ct_android.page.select_model

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.eSim.ESimWelcomeGuideActivity
import com.evderel.ct_android.nanoSim.NanoSimWelcomeGuideActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_select_model.*
import org.jetbrains.anko.startActivity

@Suppress("DEPRECATION")
class SelectModelActivity : BaseActivity() {
    var isSpinnerFirst = true
    private var setType: String? = null
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(
            LoginViewModel::class.java
        ).apply {
            setView(this@SelectModelActivity)
        }
    }


    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        setOnClickListener()
        initSpinner()
        // Each time init runs, any stored login values are overwritten, whatever they held before.
        PrefUtils.put("USERNAME", "")
        PrefUtils.put("PASSWORD", "")
        PrefUtils.put("AUTHID", "")
        // 0 matches neither model; the confirm handler later replaces it with 2 or 3.
        PrefUtils.put("MODEL", 0)
    }


    override fun getLayoutId(): Int = R.layout.activity_select_model

    @SuppressLint("CheckResult")
    private fun setOnClickListener() {
        btn_confirm.click {
            // Branches on the spinner's visible text, so these labels must match the spinner
            // entries exactly. Any other label stores nothing and opens nothing. Example: choosing
            // the eSIM entry stores MODEL 3 and opens the eSIM guide.
            when (spinner_type.selectedItem.toString()) {
                "NCQ2200B2V-Nano SIM" -> {
                    PrefUtils.put("MODEL", 2)
                    startActivity<NanoSimWelcomeGuideActivity>()
                }


                "NCQ2200B2V-eSIM" -> {
                    PrefUtils.put("MODEL", 3)
                    startActivity<ESimWelcomeGuideActivity>()
                }
            }
        }
    }

    private fun initToolbar() {
    }
    private fun initSpinner() {
        // Local flag captured by the listener. Spinner reports its initial position once after
        // layout, and that first callback is treated as nothing chosen yet.
        var one = true
        var selectedView: View? = null
        spinner_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedView = view
                // The initial automatic selection only shows the hint; later selections enable confirming
                if (one) {
                    btn_confirm.isEnabled = false
                    // Hides the displayed row so the hint view shows in its place instead of the
                    // default first entry.
                    view?.visibility = View.INVISIBLE
                    hint_select.visibility = View.VISIBLE
                    one = false
                }else{
                    btn_confirm.isEnabled = true
                    view?.visibility = View.VISIBLE
                    hint_select.visibility = View.GONE
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    override fun dataObserver() {

    }

}
