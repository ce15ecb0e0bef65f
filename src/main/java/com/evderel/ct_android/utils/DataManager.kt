/*
 * Keeps app-wide values in one singleton, each mirrored to PrefUtils under its own string key.
 * Each property is read from PrefUtils once, when the object is first initialized, falling back to
 * a default. Later reads come from the in-memory field. Each assignment updates the field and
 * writes the value back under the same key, so the key used in get and put must stay identical.
 */
package com.evderel.ct_android.utils

import com.evderel.ct_android.bean.BandSteeringItem
import com.evderel.ct_android.bean.JudgeNetworkItem
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.bean.WifiPwdItem
import com.evderel.ct_android.bean.WifiSecItem
import com.evderel.ct_android.bean.WifiSsidItem
import com.nx.kv.commonutils.PrefUtils

/**
 * @Description 数据管理类
 */
object DataManager {
    val INSTANCE: DataManager get() = this
    @JvmName("obtainScanCodeInfo") fun getScanCodeInfo(): ScanCodeInfo = scanCodeInfo
    /**
     * 可以装载网络 item
     */
    var judgeNetworkItem: JudgeNetworkItem = PrefUtils.get("JUDGE_NETWORK_ITEM",
        JudgeNetworkItem()
    )
        set(value) {
            field = value
            PrefUtils.put("JUDGE_NETWORK_ITEM",value)
        }

    var scanCodeInfo: ScanCodeInfo = PrefUtils.get("SCAN_CODE_INFO",
        ScanCodeInfo()
    )
        set(value) {
            field = value
            PrefUtils.put("SCAN_CODE_INFO",value)
        }

    /**
     * The nullable items start as null when nothing was stored, and assigning null also passes
     * null to PrefUtils.put.
     */
    var wifiSsidItem:WifiSsidItem? = PrefUtils.get("WIFI_SSID_INFO",null)
        set(value) {
            field = value
            PrefUtils.put("WIFI_SSID_INFO",value)
        }

    var wifiPwdItem:WifiPwdItem? = PrefUtils.get("WIFI_PWD_INFO",null)
        set(value) {
            field = value
            PrefUtils.put("WIFI_PWD_INFO",value)
        }

    var wifiSecItem:WifiSecItem? = PrefUtils.get("WIFI_SEC_INFO",null)
        set(value) {
            field = value
            PrefUtils.put("WIFI_SEC_INFO",value)
        }

    var bandSteeringItem:BandSteeringItem? = PrefUtils.get("BAND_STEERING",null)
        set(value) {
            field = value
            PrefUtils.put("BAND_STEERING",value)
        }
}
