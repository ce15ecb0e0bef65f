/*
 * Shows the device's IPv4 and IPv6 network details, fetched through LoginViewModel, and moves
 * values too long for their row onto a separate screen. init collects the id-bearing leaf views,
 * then getNetData shows loading and asks for IPv4; an ok IPv4 result fills the IPv4 fields and
 * triggers the IPv6 request, whose result fills the IPv6 fields. After each fill,
 * ensureViewNoOverlay posts a pass over the views as label/value pairs. An overlapping value is
 * stored in result_map, blanked, shown as an arrow, and its row then opens
 * InternetInfoResultActivity. onDestroy swaps fresh LiveData holders into BluetoothRtlManager.
 */
package com.evderel.ct_android.page.internet_information

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.Ipv4Item
import com.evderel.ct_android.bean.Ipv6Item
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.login.LoginViewModel
import kotlinx.android.synthetic.main.activity_internetinfo.*
import org.jetbrains.anko.startActivity

class InternetInfoActivity : BaseActivity() {
    /**
     * Leaf views with an id, in depth-first layout order; ensureViewNoOverlay pairs each even
     * index (label) with the next index (value), so layout order decides the pairing.
     */
    var allTxtView :ArrayList<View> = arrayListOf()
    private var errorDialog: AlertDialog? = null
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            this.setView(this@InternetInfoActivity)
        }
    }
    /**
     * Full text of values blanked for overlap, keyed by their label's text; read back on
     * re-measure and when a row is clicked.
     */
    private val result_map = mutableMapOf<String,String?>()
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initializeErrorDialog()
        val root = findViewById<LinearLayout>(R.id.root)
        putAllViewintoArray(root)
        getNetData()
    }

    override fun dataObserver() {
        // Status is compared case-insensitively with R.string.ok; on any other status loading is
        // hidden and IPv6 is never requested.
        loginViewModel.ipv4ItemLiveData?.observe(this, Observer { result ->
            when(result.status.equals(getString(R.string.ok), true)){
                true -> {
                    loginViewModel.getIPv6InfoStr()
                    updateinfo_v4(result)
                }
                else ->{
                    hideLoading()
                }
            }
        })
        // Loading is hidden for every IPv6 result, but fields are filled only on a case-sensitive
        // ok match.
        loginViewModel.ipv6ItemLiveData?.observe(this, Observer { result ->
            hideLoading()
            when(TextUtils.equals(result.status, getString(R.string.ok))){
                true -> {
                    updateinfo_v6(result)
                }
                else -> {}
            }
        })
        loginViewModel.ipInfoFailItemLiveData?.observe(this, Observer {
            // something failed
            hideLoading()
        })
    }

    /**
     * Loading stays up until one of the observers in dataObserver hides it.
     */
    private fun getNetData() {
        showLoading()
        loginViewModel.getIPv4InfoStr()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_internetinfo
    }


    private fun initToolbar() {
        findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar).setNavigationOnClickListener {
            finish()
            ensureViewNoOverlay()
        }
    }


    private fun updateinfo_v4(infoBean_v4: Ipv4Item) {
        //IPv4 info
        txt_ip_v4.setText(infoBean_v4.result.ip)
        txt_submask_v4.setText(infoBean_v4.result.netmask)
        txt_primarydns_v4.setText(infoBean_v4.result.primary_dns)
        txt_secondarydns_v4.setText(infoBean_v4.result.secondary_dns)
        txt_gateway_v4.setText(infoBean_v4.result.gateway)
        // Any connectivity_type but "0", including null or an unknown code, maps to key "1": e.g.
        // "2" shows "WAN-LTE".
        var connectTypestr = "1"
        if (infoBean_v4.result.connectivity_type == "0") {
            connectTypestr = "0"
        }
        txt_connectiontype_v4.setText(internetInfoV4Describe.CONNECTIVITY_TYPE[connectTypestr])

        // New text changes widths, so the pairs are checked again.
        ensureViewNoOverlay()

    }

    private fun updateinfo_v6(infoBean_v6: Ipv6Item) {
        //IPv6 info
        txt_ip_v6.setText(infoBean_v6.result.ip)
        txt_prefixlength_v6.setText(infoBean_v6.result.plen)
        txt_prefixdaddress_v6.setText(infoBean_v6.result.pd_addr)
        txt_prefixdlength_v6.setText(infoBean_v6.result.pd_len)
        txt_primarydns_v6.setText(infoBean_v6.result.primary_dns)
        txt_secondarydns_v6.setText(infoBean_v6.result.secondary_dns)
        txt_gateway_v6.setText(infoBean_v6.result.gateway)
        var ConnectTypestr = "1"
        if (infoBean_v6.result.connectivity_type == "0") {
            ConnectTypestr = "0"
        }
        txt_connectiontype_v6.setText(internetInfoV6Describe.CONNECTIVITY_TYPE[ConnectTypestr])
        ensureViewNoOverlay()

    }

    /**
     * Builds screen-space rectangles from each view's location plus measured size; e.g. label at x
     * 0 width 300 and value at x 250 share 250..300, so this returns true.
     */
    private fun isViewOverlapping(firstView: View, secondView: View): Boolean {
        val firstPosition = IntArray(2)
        val secondPosition = IntArray(2)

        firstView.getLocationOnScreen(firstPosition)
        secondView.getLocationOnScreen(secondPosition)

        val rect1 =
            Rect(
                firstPosition[0], firstPosition[1], firstPosition[0] + firstView.measuredWidth,
                firstPosition[1] + firstView.measuredHeight
            )
        val rect2 =
            Rect(
                secondPosition[0], secondPosition[1], secondPosition[0] + secondView.measuredWidth,
                secondPosition[1] + secondView.measuredHeight
            )

        return rect1.intersect(rect2)
    }

    private fun ensureTwoViewNoOverlay(firstview: View, secondview: View) {
        // Measuring with 0 (UNSPECIFIED) gives each view's natural content width rather than its
        // laid-out width, so overflowing text makes the two rectangles meet.
        // A value blanked on an earlier pass gets its full text back before it is measured.
        if (secondview is TextView && secondview.background != null && secondview.text.isEmpty()) {
            secondview.text = result_map[(firstview as? TextView)?.text.toString()]
        }
        firstview.measure(0, 0)
        secondview.measure(0, 0)
        // Listener and arrow are cleared first so each pass starts plain; both return only if the
        // overlap still holds.
        removeOnclickListener(firstview,secondview)
        secondview.background = null

        val checkViewOverlap = isViewOverlapping(firstview, secondview)
        if (checkViewOverlap) {
            //show the enter arrow instead of the overlapping value
            secondview.background = resources.getDrawable(R.drawable.ic_enter)
            //set Listener
            addOnClickListener(firstview,secondview)
        }

    }
    /**
     * Recurses into ViewGroups without adding them; -1 is View.NO_ID, so views without an id are
     * skipped.
     */
    private fun putAllViewintoArray(viewGroup: ViewGroup){
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val v = viewGroup.getChildAt(i)
            if(v is ViewGroup)
                putAllViewintoArray(v);
            else{
                if(v != null && v.id!=-1)
                allTxtView.add(v)
            }
        }
    }

    private fun addOnClickListener(firstview: View, secondview: View){
        // The value's parent is treated as the row, and the whole row becomes clickable.
        var checkparent = secondview.parent
        var root:View = checkparent as View
        var firstview_txt = firstview as TextView
        var secondview_txt = secondview as TextView
        var Title = firstview_txt.text.toString()
        var Result = secondview_txt.text.toString()
        // The full text is saved before blanking, so the detail screen and later passes can still
        // read it.
        result_map.put(Title,Result)
        secondview_txt.text =""
        // result_map is read at click time, so the row opens with the value stored most recently
        // for that title.
        root.setOnClickListener{
            val bundle  = Bundle()
            bundle.clear()
            bundle.putString("title",Title)
            bundle.putString("result",result_map.get(Title))
            startActivity<InternetInfoResultActivity>(
                "bundle_result" to bundle
            )
        }
    }

    private fun removeOnclickListener(firstview: View, secondview: View){
        var checkparent = secondview.parent
        var root:View = checkparent as View
        root.setOnClickListener(null)
    }

    private fun ensureViewNoOverlay() {
        // Posted so the pass runs after the current UI-thread work, once the new texts are in
        // place.
        allTxtView[0].post(Runnable() {
            var i = 0
            // Steps by two, one label/value pair per iteration.
            while (i < allTxtView.size) {
                var first_view = allTxtView[i]
                var sec_view = allTxtView[i + 1]
                ensureTwoViewNoOverlay(first_view, sec_view)
                i += 2
            }
        });
    }

    private fun initializeErrorDialog() {
        errorDialog = AlertDialog.Builder(this).setTitle("").setMessage("").create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each fresh holder starts with no value, so later observers of these holders get nothing
        // from this screen.
        BluetoothRtlManager.instance?.ipv4ItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.ipv6ItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.ipInfoFailItemLiveData = MutableLiveData()
    }

}
