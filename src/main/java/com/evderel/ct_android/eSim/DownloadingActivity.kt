/*
 * Runs an eSIM profile download and enable sequence in which a Bluetooth device hands the phone
 * HTTP requests to relay. Each stage's JSON arrives in a LiveData held by the BluetoothRtlManager
 * singleton. The matching observer posts the embedded HttpReq to the server with
 * HttpRequest.okhttpPost, wraps the reply as {"HttpProxyCmd": next, "HttpResp": reply} and writes
 * it back to the device. requestFlag is the one piece of activity state shared between stages and
 * tells the handleNotification observer which notification round just finished. A network failure,
 * or a reply reporting a failed status, shows a dialog leading back to
 * ScanESimDownloadQRCodeActivity, and the shared LiveData instances are replaced on success and on
 * destroy.
 */
package com.evderel.ct_android.eSim

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.utils.HttpRequest
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.startActivity

class DownloadingActivity : BaseActivity() {

    /**
     * Stage marker set just before each HANDLE_NOTIFICATION write: GET_BOUND_PROFILE_PACKAGE after
     * the bound package round, ENABLE_eSIM_PROFILE after the enable round. While it is still
     * empty, a "done" notification changes nothing.
     */
    var requestFlag = ""


    override fun getLayoutId() = R.layout.activity_downloading

    /**
     * Picks where the sequence starts from the intent extras isNeedEnable, HttpReq and op_arg.
     * With isNeedEnable and a non-empty HttpReq, the sequence resumes mid-way; with isNeedEnable
     * and no HttpReq, it starts enabling the stored ICCID. Without isNeedEnable, a non-empty
     * HttpReq always goes to enableHandleNotification whatever it contains, and otherwise a fresh
     * download is started.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        LogUtils.i("DownloadingTAG", intent.getStringExtra("HttpReq"))
        if (intent.getBooleanExtra("isNeedEnable", false)) {
            if (intent.getStringExtra("HttpReq") != null && intent.getStringExtra("HttpReq")!= "") {
                LogUtils.i("DownloadingTAG", "c2")
                // Each branch keys on the command the device wants relayed and feeds the observer
                // whose reply carries that command; for example a request containing
                // authenticateClient lands in initAuthentication, whose reply is tagged
                // authenticateClient. The first matching check wins, and a string matching none of
                // the four is dropped.
                if (intent.getStringExtra("HttpReq")?.contains("initiateAuthentication") == true){
                    BluetoothRtlManager.getInstance()?.downloadStr?.value = intent.getStringExtra("HttpReq")
                }else if (intent.getStringExtra("HttpReq")?.contains("authenticateClient") == true) {
                    BluetoothRtlManager.getInstance()?.initAuthentication?.value = intent.getStringExtra("HttpReq")
                }else if (intent.getStringExtra("HttpReq")?.contains("getBoundProfilePackage") == true) {
                    // The authenticateClient observer also requires getBoundProfilePackage in its
                    // value, which this branch already guarantees.
                    BluetoothRtlManager.getInstance()?.authenticateClient?.value = intent.getStringExtra("HttpReq")
                }else if (intent.getStringExtra("HttpReq")?.contains("handleNotification") == true) {
                    BluetoothRtlManager.getInstance()?.enableHandleNotification?.value = intent.getStringExtra("HttpReq")
                }
            } else {
                LogUtils.i("DownloadingTAG", "c1")
                // Sends ENABLE_eSIM_PROFILE for the ICCID saved in PrefUtils, or an empty string
                // when none was saved; progress 1 only marks that the request has gone out.
                BluetoothRtlManager.getInstance()?.writeSpilt(
                    "ENABLE_eSIM_PROFILE",
                    BluetoothApiUtils.enableESimProfile(
                        "2",
                        PrefUtils.get("ICCID", "")
                    ),
                    this
                )
                setDownProgress(1)
            }
        } else {

        LogUtils.i(
            "DownloadingTAG",
            intent.getStringExtra("!intent.getBooleanExtra(\"isNeedEnable\", false)")
        )

        //HttpReq is not empty String
        if (intent.getStringExtra("HttpReq") != null && intent.getStringExtra("HttpReq")!= "") {
            // Routed regardless of which command the request names, so this path always enters the
            // enable-notification stage, which later sets requestFlag to ENABLE_eSIM_PROFILE.
            BluetoothRtlManager.getInstance()?.enableHandleNotification?.value = intent.getStringExtra("HttpReq")
        } else {
            // Starts a new download; a missing op_arg extra is sent as an empty argument.
            BluetoothRtlManager.getInstance()?.write(
                "DOWNLOADING_PROFILE",
                BluetoothApiUtils.downloadingESim(intent.getStringExtra("op_arg") ?: ""),
                this@DownloadingActivity
            )
            setDownProgress(1)
        }
        }
    }

    override fun dataObserver() {

        /**
         * monitor downloadStr
         * when data change, start oKHttp post data to server
         */
        BluetoothRtlManager.getInstance()?.downloadStr?.observe(this){
            setDownProgress(10)
            LogUtils.i("DownloadingTAG", "开始下载$it")

            //getUrl from HttpReq
            val requestUrl =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Request-Line")?.getString("Request-URI")
            //getHost from it
            val host =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Header")?.getString("Host")
            //getBody from it
            val body = JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Body")

            //okhttpPost to server
            HttpRequest.okhttpPost("https://$host$requestUrl", (body?.toString() ?: ""), object : Callback {
                // Reached on an IOException from the call. OkHttp invokes this on a worker thread,
                // so the dialog is posted with runOnUiThread.
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i("DownloadingTAG", e.toString())
                    LogUtils.i("DownloadingTAG", "downloadStr下载失败")

                    runOnUiThread {
                        DialogUtils.getInstance()?.showTipDialog(
                            this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                            getString(R.string.eSIM_installation_failed_des),
                            getString(R.string.OK), null, object : DialogImpl{
                                override fun positiveButton(di: DialogInterface, which: Int) {
                                    di.dismiss()
                                    // Going back to the scan screen restarts from a new QR code;
                                    // finish() then closes this screen, and its onDestroy clears
                                    // the shared stage LiveData.
                                    startActivity<ScanESimDownloadQRCodeActivity>()
                                    finish()
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {}

                            })
                    }
                }
                //forward the server response to the device
                override fun onResponse(call: Call, response: Response) {
                    // The body is read here, on the OkHttp worker thread, because string()
                    // performs the network read and can be consumed only once. Only the progress
                    // update and the device write move to the main thread.
                    val responseData = response.body()?.string()
                    runOnUiThread {
                        setDownProgress(20)
                        LogUtils.i("DownloadingTAG", "downloadStr成功，发送数据给server")
                        LogUtils.i("DownloadingTAG", responseData)
                        // HttpResp receives the raw reply text unquoted, so the device gets it as
                        // embedded JSON: a reply {"x":1} becomes {"HttpProxyCmd":
                        // "initiateAuthentication","HttpResp": {"x":1}}. A null body is appended
                        // as the four letters null.
                        var value = StringBuffer("")
                        value.append("{\"HttpProxyCmd\": \"initiateAuthentication\",")
                            .append("\"HttpResp\": ").append(responseData).append("}")

                        LogUtils.i("DownloadingTAG", value.toString())

                        // Hands the wrapped reply to the device as INITIATE_AUTHENTICATION; the
                        // next stage is handled by the initAuthentication observer once the
                        // manager sets that LiveData.
                        BluetoothRtlManager.getInstance()?.writeSpilt("INITIATE_AUTHENTICATION",
                            BluetoothApiUtils.uploadInitiateAuthentication(value.toString()),
                            this@DownloadingActivity)

                    }

                    // This check is queued after the relay above, so a failed reply is still
                    // forwarded to the device before the dialog appears. The match is an exact
                    // substring with no spaces around the colon.
                    if (responseData != null && responseData.contains("\"status\":\"Failed\"")) {
                        runOnUiThread {
                                DialogUtils.getInstance()?.showTipDialog(
                                    this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                    getString(R.string.eSIM_installation_failed_des),
                                    getString(R.string.OK), null, object : DialogImpl{
                                        override fun positiveButton(di: DialogInterface, which: Int) {
                                            di.dismiss()
                                            startActivity<ScanESimDownloadQRCodeActivity>()
                                            finish()
                                        }

                                        override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                    })
                            }
                    }
                }
            })

        }

        // Second stage, 30 to 40 percent: the same extraction and POST as downloadStr, but the
        // reply is tagged authenticateClient and written as AUTHENTICATE_CLIENT.
        BluetoothRtlManager.getInstance()?.initAuthentication?.observe(this){
            setDownProgress(30)
            LogUtils.i("DownloadingTAG", "开始initAuthentication")

            //getUrl from HttpReq
            val requestUrl =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Request-Line")?.getString("Request-URI")
            //getHost from it
            val host =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Header")?.getString("Host")
            //getBody from it
            val body = JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Body")

            //okhttpPost to server
            HttpRequest.okhttpPost("https://$host$requestUrl", (body?.toString() ?: ""), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i("DownloadingTAG", "initAuthentication失败")
                    LogUtils.i("DownloadingTAG", e.toString())
                    runOnUiThread {
                        DialogUtils.getInstance()?.showTipDialog(
                            this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                            getString(R.string.eSIM_installation_failed_des),
                            getString(R.string.OK), null, object : DialogImpl{
                                override fun positiveButton(di: DialogInterface, which: Int) {
                                    di.dismiss()
                                    startActivity<ScanESimDownloadQRCodeActivity>()
                                    finish()
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {}

                            })
                    }
                }
                //forward the server response to the device
                override fun onResponse(call: Call, response: Response) {
                    val responseData = response.body()?.string()
                    LogUtils.i("DownloadingTAG", "initAuthentication成功")
                    LogUtils.i("DownloadingTAG", responseData)
                    runOnUiThread {
                        LogUtils.i("DownloadingTAG", "initAuthentication请求成功")
                        setDownProgress(40)
                        var value = StringBuffer("")
                        value.append("{\"HttpProxyCmd\": \"authenticateClient\",")
                            .append("\"HttpResp\": ").append(responseData).append("}")
                        LogUtils.i("DownloadingTAG", "开始authenticateClient发送给服务端")
                        LogUtils.i("DownloadingTAG", value.toString())

                        BluetoothRtlManager.getInstance()?.writeSpilt("AUTHENTICATE_CLIENT",
                            BluetoothApiUtils.getAuthenticateClient(value.toString()),
                            this@DownloadingActivity)
                    }

                    // Same failed-status substring check as the first stage, logged before the
                    // dialog is queued.
                    if (responseData != null && responseData.contains("\"status\":\"Failed\"")) {
                        LogUtils.i("DownloadingTAG", "initAuthentication请求失败")
                            runOnUiThread {
                                DialogUtils.getInstance()?.showTipDialog(
                                    this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                    getString(R.string.eSIM_installation_failed_des),
                                    getString(R.string.OK), null, object : DialogImpl{
                                        override fun positiveButton(di: DialogInterface, which: Int) {
                                            di.dismiss()
                                            startActivity<ScanESimDownloadQRCodeActivity>()
                                            finish()
                                        }

                                        override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                    })
                            }

                    }
                }
            })
        }

        // Third stage only acts on values mentioning getBoundProfilePackage; any other value, null
        // included, is ignored and progress stays where it was.
        BluetoothRtlManager.getInstance()?.authenticateClient?.observe(this){
            if (it?.contains("getBoundProfilePackage") == true){
                LogUtils.i("DownloadingTAG", "开始authenticateClient")
                setDownProgress(50)

                //getUrl from HttpReq
                val requestUrl =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Request-Line")?.getString("Request-URI")
                //getHost from it
                val host =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Header")?.getString("Host")
                LogUtils.i("DownloadingTAG", "https://$host$requestUrl")
                val body = JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Body")


                //okhttpPost to server
                HttpRequest.okhttpPost("https://$host$requestUrl", (body?.toString() ?: ""), object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        LogUtils.i("DownloadingTAG", e.toString())
                        LogUtils.i("DownloadingTAG", "authenticateClient失败")
                        runOnUiThread {
                            DialogUtils.getInstance()?.showTipDialog(
                                this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                getString(R.string.eSIM_installation_failed_des),
                                getString(R.string.OK), null, object : DialogImpl{
                                    override fun positiveButton(di: DialogInterface, which: Int) {
                                        di.dismiss()
                                        startActivity<ScanESimDownloadQRCodeActivity>()
                                        finish()
                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                })
                        }
                    }
                    //forward the server response to the device
                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body()?.string()
                        runOnUiThread {
                            setDownProgress(55)
                            // Already on the main thread here, so Activity.runOnUiThread runs this
                            // title change immediately instead of posting it.
                            runOnUiThread { findViewById<TextView>(R.id.download_tv_title).text = "Installing..." }
                            LogUtils.i("DownloadingTAG", "getBoundProfilePackage发送给服务端")
                            LogUtils.i("DownloadingTAG", responseData)
                            var value = StringBuffer("")
                            value.append("{\"HttpProxyCmd\": \"getBoundProfilePackage\",")
                                .append("\"HttpResp\": ").append(responseData).append("}")

                            LogUtils.i("DownloadingTAG", value.toString())

                            // The server's reply is embedded as HttpResp and written to the device
                            // as GET_BOUND_PROFILE_PACKAGE.
                            BluetoothRtlManager.getInstance()?.writeSpilt("GET_BOUND_PROFILE_PACKAGE",
                                BluetoothApiUtils.getBoundProfilePackage(value.toString()),
                                this@DownloadingActivity)

                        }

                        if (responseData != null && responseData.contains("\"status\":\"Failed\"")) {
                            runOnUiThread {
                                DialogUtils.getInstance()?.showTipDialog(
                                    this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                    getString(R.string.eSIM_installation_failed_des),
                                    getString(R.string.OK), null, object : DialogImpl{
                                        override fun positiveButton(di: DialogInterface, which: Int) {
                                            di.dismiss()
                                            startActivity<ScanESimDownloadQRCodeActivity>()
                                            finish()
                                        }

                                        override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                    })
                            }
                        }
                    }
                })
            }
        }

        // Fourth stage, 65 to 70 percent: posts the device's request but does not forward the
        // server reply. It only logs the reply and then sends a fixed handleNotification command.
        BluetoothRtlManager.getInstance()?.getBoundProfilePackage?.observe(this){
            setDownProgress(65)
            runOnUiThread { findViewById<TextView>(R.id.download_tv_title).text = "Installing..." }
            LogUtils.i("DownloadingTAG", "开始getBoundProfilePackage")

            //getUrl from HttpReq
            val requestUrl =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Request-Line")?.getString("Request-URI")
            //getHost from it
            val host =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Header")?.getString("Host")
            LogUtils.i("DownloadingTAG", "https://$host$requestUrl")
            //getBody from it
            val body = JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Body")
            LogUtils.i("DownloadingTAG", "Body")
            LogUtils.i("DownloadingTAG", body?.toString())

            //okhttpPost to server
            HttpRequest.okhttpPost("https://$host$requestUrl", (body?.toString() ?: ""), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i("DownloadingTAG", e.toString())
                    runOnUiThread {
                        DialogUtils.getInstance()?.showTipDialog(
                            this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                            getString(R.string.eSIM_installation_failed_des),
                            getString(R.string.OK), null, object : DialogImpl{
                                override fun positiveButton(di: DialogInterface, which: Int) {
                                    di.dismiss()
                                    startActivity<ScanESimDownloadQRCodeActivity>()
                                    finish()
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {}

                            })
                    }
                }
                //forward the server response to the device
                override fun onResponse(call: Call, response: Response) {
                    val responseData = response.body()?.string()
                    // Logs the Response object, which OkHttp renders as protocol, code, message
                    // and URL; the body text is already held in responseData.
                    LogUtils.i("DownloadingTAG", response.toString())
                    runOnUiThread {
                        setDownProgress(70)
                        runOnUiThread { findViewById<TextView>(R.id.download_tv_title).text = "Installing..." }
                        LogUtils.i("DownloadingTAG", responseData)
                        var value = StringBuffer("")
                        // The payload is constant,
                        // {"HttpProxyCmd":"handleNotification","HttpResp":""}, whatever
                        // responseData contains.
                        value.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")

                        LogUtils.i("DownloadingTAG", value.toString())

                        // Set before the write, so the flag is already in place when the device's
                        // done answer reaches the handleNotification observer, which then requests
                        // the profile instead of finishing.
                        requestFlag = "GET_BOUND_PROFILE_PACKAGE"

                        BluetoothRtlManager.getInstance()?.writeSpilt("HANDLE_NOTIFICATION",
                            BluetoothApiUtils.handleNotification(value.toString()),
                            this@DownloadingActivity)


                    }

                    if (responseData != null && responseData.contains("\"status\":\"Failed\"")) {
                        runOnUiThread {
                            DialogUtils.getInstance()?.showTipDialog(
                                this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                getString(R.string.eSIM_installation_failed_des),
                                getString(R.string.OK), null, object : DialogImpl{
                                    override fun positiveButton(di: DialogInterface, which: Int) {
                                        di.dismiss()
                                        startActivity<ScanESimDownloadQRCodeActivity>()
                                        finish()
                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                })
                        }
                    }
                }
            })
        }

        // Only an HttpProxyCmd of done is acted on, and requestFlag picks the follow-up. After the
        // bound package round it writes GET_eSIM_PROFILE at 80 percent. After the enable round it
        // records IS_DOWNLOAD, resets the shared LiveData, closes the activities AppManager tracks
        // and opens ESimDownloadSuccessActivity. Any other command, or done while requestFlag is
        // empty, leaves the screen waiting.
        BluetoothRtlManager.getInstance()?.handleNotification?.observe(this){
            LogUtils.i("DownloadingTAG", it)
            val proxy = JsonUtils.getString(it, "HttpProxyCmd")
            LogUtils.i("DownloadingTAG", proxy)
            if (proxy == "done"){
                if (requestFlag == "GET_BOUND_PROFILE_PACKAGE"){
                    setDownProgress(80)
                    runOnUiThread {
                        findViewById<TextView>(R.id.download_tv_title).text = "Installing..."
                    }
                    BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@DownloadingActivity)
                }else if (requestFlag == "ENABLE_eSIM_PROFILE"){
                    setDownProgress(100)
                    runOnUiThread {
                        findViewById<TextView>(R.id.download_tv_title).text = "Installing..."
                    }
                    // IS_DOWNLOAD is stored as true only on this path, after the enable round
                    // reports done.
                    PrefUtils.put("IS_DOWNLOAD",true)
                    // Reset runs before the screen change, so the success screen and any later
                    // download start from LiveData holding no old value.
                    resetLiveData()
                    AppManager.getAppManager().finishAllActivity()
                    startActivity<ESimDownloadSuccessActivity>()
                    finish()
                }

            }

        }

        // Keeps the ICCID of the last entry whose class_2 is not "0". For entries A with "0", B
        // with "1" and C with "1", C's ICCID is stored. Elvis binds tighter than >, so a null or
        // empty filtered list stores nothing.
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData?.observe(this){
            var list = it?.result?.data?.filter {
                it.class_2 != "0"
            }
            if (list?.size ?: 0 >0){
                val iccid = list?.last()?.ICCID
                PrefUtils.put("ICCID", iccid)
            }
        }
        // A single-profile result overwrites the stored ICCID directly, with no class_2 filter.
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData?.observe(this){
            val iccid = it?.result?.ICCID
            PrefUtils.put("ICCID", iccid)
        }
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData?.observe(this){

        }
        // Both done and fail trigger ENABLE_eSIM_PROFILE for whatever ICCID PrefUtils holds at
        // that moment, so the list or item observer has to have stored it first. The contains
        // check skips strings lacking the key before any parsing.
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData?.observe(this){
            if (it?.contains("HttpProxyCmd") == true) {
                val httpProxyCmd = JsonUtils.getString(it, "HttpProxyCmd")
                if (httpProxyCmd == "done" || httpProxyCmd == "fail") {
                    BluetoothRtlManager.getInstance()?.writeSpilt(
                        "ENABLE_eSIM_PROFILE",
                        BluetoothApiUtils.enableESimProfile(
                            "2",
                            PrefUtils.get("ICCID", "")
                        ),
                        this
                    )
                }
            }
        }

        // Final HTTP stage, 85 to 90 percent. It posts the request and then, like the
        // getBoundProfilePackage stage, replies with the fixed handleNotification command. It
        // marks requestFlag as ENABLE_eSIM_PROFILE, so the next done finishes the flow at 100
        // percent.
        BluetoothRtlManager.getInstance()?.enableHandleNotification?.observe(this){
            setDownProgress(85)

            //getUrl from HttpReq
            val requestUrl =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Request-Line")?.getString("Request-URI")
            //getHost from it
            val host =JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Header")?.getString("Host")
            LogUtils.i("DownloadingTAG", "https://$host$requestUrl")
            //getBody from it
            val body = JsonUtils.getJSONObject(it, "HttpReq", null )?.getJSONObject("Body")
            //okhttpPost to server
            HttpRequest.okhttpPost("https://$host$requestUrl", (body?.toString() ?: ""), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i("DownloadingTAG", e.toString())
                    runOnUiThread {
                        DialogUtils.getInstance()?.showTipDialog(
                            this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                            getString(R.string.eSIM_installation_failed_des),
                            getString(R.string.OK), null, object : DialogImpl{
                                override fun positiveButton(di: DialogInterface, which: Int) {
                                    di.dismiss()
                                    startActivity<ScanESimDownloadQRCodeActivity>()
                                    finish()
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {}

                            })
                    }
                }
                //forward the server response to the device
                override fun onResponse(call: Call, response: Response) {
                    val responseData = response.body()?.string()
                    runOnUiThread {
                        LogUtils.i("DownloadingTAG", responseData)
                        setDownProgress(90)
                        runOnUiThread { findViewById<TextView>(R.id.download_tv_title).text = "Installing..." }
                        var value = StringBuffer("")
                        value.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")
                        LogUtils.i("DownloadingTAG", value.toString())

                        requestFlag = "ENABLE_eSIM_PROFILE"

                        BluetoothRtlManager.getInstance()?.writeSpilt("HANDLE_NOTIFICATION",
                            BluetoothApiUtils.handleNotification(value.toString()),
                            this@DownloadingActivity)
                    }

                    if (responseData != null && responseData.contains("\"status\":\"Failed\"")) {
                        runOnUiThread {
                            DialogUtils.getInstance()?.showTipDialog(
                                this@DownloadingActivity, getString(R.string.eSIM_installation_failed_title),
                                getString(R.string.eSIM_installation_failed_des),
                                getString(R.string.OK), null, object : DialogImpl{
                                    override fun positiveButton(di: DialogInterface, which: Int) {
                                        di.dismiss()
                                        startActivity<ScanESimDownloadQRCodeActivity>()
                                        finish()
                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                })
                        }
                    }
                }
            })
        }
    }


    /**
     * Swaps each shared LiveData on the manager for an empty instance. Observers registered on the
     * old instances stay attached to those, so values the manager sets afterwards no longer reach
     * this activity, and a later observer starts with nothing to replay.
     */
    fun resetLiveData(){
        BluetoothRtlManager.getInstance()?.downloadStr = MutableLiveData()
        BluetoothRtlManager.getInstance()?.initAuthentication = MutableLiveData()
        BluetoothRtlManager.getInstance()?.authenticateClient = MutableLiveData()
        BluetoothRtlManager.getInstance()?.getBoundProfilePackage = MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotification = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.enableHandleNotification = MutableLiveData()
    }


    /**
     * Repeats the replacement done by resetLiveData, so leaving the screen by the toolbar, a
     * failure dialog or success also clears every shared stage value.
     */
    override fun onDestroy() {
        super.onDestroy()
        BluetoothRtlManager.getInstance()?.downloadStr = MutableLiveData()
        BluetoothRtlManager.getInstance()?.initAuthentication = MutableLiveData()
        BluetoothRtlManager.getInstance()?.authenticateClient = MutableLiveData()
        BluetoothRtlManager.getInstance()?.getBoundProfilePackage = MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotification = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.enableHandleNotification = MutableLiveData()
    }

    private fun initToolbar() {
        // The navigation icon only closes this screen; clearing of the shared LiveData happens in
        // onDestroy.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }



    /**
     * Streams a GET response into test.jpg under getFilePath(this, ""), deleting any earlier copy,
     * and reports progress after each buffered read. The listener is called on the OkHttp worker
     * thread, not the main thread. Any exception while copying reports onFail, and the finally
     * block closes both streams separately so that one failing close does not skip the other.
     */
    private fun downFile(url: String, listener: OnDownloadListener) {
        val request = Request.Builder().url(url).build()
        val call = OkHttpClient().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFail()
            }

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var fos: FileOutputStream? = null
                try {
                    // A missing body falls back to a total of 1, which keeps the division in the
                    // progress formula defined.
                    val total = response.body()?.contentLength() ?: 1
                    inputStream = response.body()?.byteStream()
                    val file =
                        File(getFilePath(this@DownloadingActivity, "") + File.separator + "test.jpg")
                    if (file.exists()) {
                        file.delete()
                    }
                    fos = FileOutputStream(file)
                    var sum: Long = 0
                    do {
                        val len: Int = inputStream?.read(buf) ?: 0
                        // read returns -1 at the end of the stream, which is the only normal way
                        // out of the loop.
                        if (len == -1) {
                            break
                        }
                        fos.write(buf, 0, len)
                        sum += len
                        // Percentage of bytes received so far: with a total of 4096, progress is
                        // 50 after one full 2048-byte buffer (sum 2048) and 100 after the second.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        listener.onProgress(progress)
                    } while (true)
                    fos.flush()
                    listener.onSuccess(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onFail()
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Returns a directory path ending in /digitalKey/, creating it with mkdirs when it is missing.
     * With mounted external storage the directory sits inside getExternalFilesDir(dir); otherwise
     * it sits under getFilesDir() plus dir.
     */
    fun getFilePath(context: Context, dir: String): String {
        var directoryPath = ""
        directoryPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.getExternalFilesDir(dir)?.getAbsolutePath() + "/digitalKey/"
        } else {
            // If there is no mounted external storage, use the internal storage path.
            context.getFilesDir().toString() + File.separator + dir + "/digitalKey/"
        }
        val file = File(directoryPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return directoryPath
    }

    /**
     * Touches views directly, so it must run on the main thread; calls from OkHttp callbacks are
     * wrapped in runOnUiThread. The label repeats the number with a percent sign, so 55 shows as
     * 55%.
     */
    fun setDownProgress(progress:Int){
        findViewById<ProgressBar>(R.id.download_progress).progress = progress
        findViewById<TextView>(R.id.tv_download_progress).text = "$progress%"
    }

}
