/*
 * Starts a Bluetooth scan and connection when the user taps the connect button, handing the work
 * to BluetoothRtlManager with a callback object. On success it opens InternetConnectionActivity
 * with the same "isDownLoad" extra and closes, so the chain of screens carries that value forward.
 * On failure it shows a tip dialog and stays, so the user can tap again. Disconnect events are
 * received but not acted on here.
 */
package com.evderel.ct_android.page.simInfo

import android.content.DialogInterface
import android.os.Bundle
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import android.bluetooth.BluetoothGatt
import kotlinx.android.synthetic.main.activity_connect_bluetooth.*
import org.jetbrains.anko.startActivity

class ConnectBluetoothActivity : BaseActivity() {


    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        connect_bluetooth.click {
            // Each tap starts a new scan with a fresh callback. If getInstance() returns null, the
            // safe call makes the tap do nothing.
            BluetoothRtlManager.getInstance()?.scanBlue(this@ConnectBluetoothActivity,object :BluetoothInterface {
                override fun onConnectFail(
                    bleDevice: BleDevice?,
                    exception: BleException?
                ) {
                    // The negative label argument is null, so only the OK text is supplied. Both
                    // handlers just dismiss the dialog, leaving the user on this screen to retry.
                    DialogUtils.getInstance()?.showTipDialog(
                        this@ConnectBluetoothActivity,
                        getString(R.string.connect_bluetooth_fail_title),
                        getString(R.string.connect_bluetooth_fail_des),
                        getString(R.string.OK),
                        null,
                        object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                        }
                    )
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    // Forwards the extra received by this screen unchanged; finish() then drops
                    // this screen from the back stack.
                    startActivity<InternetConnectionActivity>(
                        "isDownLoad" to intent.getStringExtra(
                            "isDownLoad"
                        )
                    )
                    finish()
                }

                // Left empty, so a link dropped after a successful connection is not reported from
                // this screen.
                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {

                }

            })

        }



    }

    override fun getLayoutId(): Int = R.layout.activity_connect_bluetooth

    override fun dataObserver() {

    }

    private fun initToolbar() {
        toolbar.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }
}
