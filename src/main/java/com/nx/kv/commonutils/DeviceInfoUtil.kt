/*
 * Supplies an identifier for the phone, persisted in preferences under "DEVICE_ID". The first
 * lookup reads ANDROID_ID, or a random UUID when that is empty, then stores the value so that
 * later calls return the cached string. getDeviceInfo writes to the same key, so after it runs,
 * getDeviceId returns the semicolon-joined string that getDeviceInfo built.
 */
package com.nx.kv.commonutils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.nx.kv.baselibrary.BaseApplication
import java.util.UUID

object DeviceInfoUtil {

    private const val APP_TYPE = "TSP"
    /**
     * deviceId + app type
     */
    fun getDeviceId(): String {
        // Appends the "TSP" suffix to the cached or newly created identifier on every call. The
        // suffix is not stored.
        return getDeviceId(BaseApplication.getContext()) + APP_TYPE
    }

    /**
     * 手机唯一标识
     */
    fun getDeviceId(context: Context): String {
        // A non-empty cached value wins and is returned without touching system settings.
        var deviceId = PrefUtils.get("DEVICE_ID", "");
        if ("" != deviceId && deviceId.isNotEmpty()) {
            return deviceId;
        }
        try {
            val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;
            deviceId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID);
        } catch (e: Exception) {
        }

        //获取设备id为空的情况，使用UUID
        if (TextUtils.isEmpty(deviceId)) {
            // The UUID is random, so the identifier stays stable only because it is saved to
            // preferences just below.
            deviceId = UUID.randomUUID().toString();
        }

        PrefUtils.put("DEVICE_ID", deviceId);
        return deviceId;
    }

    /**
     * Joins the available phone identifiers, ANDROID_ID and a fresh random UUID, each followed by
     * ";". It then overwrites the stored "DEVICE_ID" with that string and returns it.
     */
    fun getDeviceInfo(context: Context): String {
        var deviceId = PrefUtils.get("DEVICE_ID", "")
        val sb = StringBuffer()
        try {
            //唯一设备ID
            try {
            // From API 26 the IMEI property is read, and on older versions the legacy deviceId. A
            // missing permission or an exception from either is swallowed, and that part is simply
            // left out.
            if (Build.VERSION.SDK_INT >= 26) {//8.0及以上
                val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (!tm.imei.isNullOrEmpty()){
                    sb.append(tm.imei).append(";")
                }
            } else {
                val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (!tm.deviceId.isNullOrEmpty()){
                    sb.append(tm.deviceId).append(";")
                }
            }
            } catch (e: Exception) {
            }
            val androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()){
                sb.append(Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)).append(";")
            }
            val uuid = UUID.randomUUID().toString()
            if (!uuid.isNullOrEmpty()){
                sb.append(UUID.randomUUID().toString()).append(";")
            }
            deviceId = sb.toString()
        } catch (e: Exception) {
        }
        PrefUtils.put("DEVICE_ID", deviceId)
        return deviceId

    }
}
