/*
 * Finds the BSSID of the Wi-Fi the device is connected to by matching the WifiManager's connection
 * info against its latest scan results, and logs both of them and each scanned entry through
 * LogUtils along the way. The result depends on the scan list being current: a network missing
 * from it yields null even while connected.
 */
package com.evderel.ct_android.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;

public class MacUtils {
	/**
	 * 在扫描结果中查找当前连接的 Wi-Fi，返回其 BSSID，未找到时返回 null
	 * @param context
	 * @return
	 */
	public static String getConnectedWifiMacAddress(Context context) {
		String bssid = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			List<ScanResult> scanResults = wifiManager.getScanResults();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			LogUtils.i("getConnectedWifiMacAddress"+GsonUtils.toJson(wifiInfo));
			LogUtils.i("getConnectedWifiMacAddress"+GsonUtils.toJson(scanResults));
			LogUtils.i("getConnectedWifiMacAddress"+GsonUtils.toJson(wifiInfo));
			LogUtils.i("getConnectedWifiMacAddress"+wifiInfo.getMacAddress());
			LogUtils.i("getConnectedWifiMacAddress"+wifiInfo.getSSID());
			LogUtils.i("getConnectedWifiMacAddress"+wifiInfo.getBSSID());
			LogUtils.i("getConnectedWifiMacAddress"+wifiInfo.getNetworkId());
			LogUtils.i("getConnectedWifiMacAddress"+wifiInfo.getIpAddress());

			// Without either the scan list or the connection info, the loop is skipped and the
			// method returns the initial null.
			if (scanResults != null && wifiInfo != null) {
				for (int i = 0; i < scanResults.size(); i++) {
					ScanResult result = scanResults.get(i);
					LogUtils.i("getConnectedWifiMacAddress"+GsonUtils.toJson(result));
					LogUtils.i("getConnectedWifiMacAddress"+ result.BSSID);
					LogUtils.i("getConnectedWifiMacAddress"+result.SSID);
					LogUtils.i("getConnectedWifiMacAddress"+result.capabilities);
					LogUtils.i("getConnectedWifiMacAddress"+result.frequency);
					LogUtils.i("getConnectedWifiMacAddress"+result.level);
					LogUtils.i("getConnectedWifiMacAddress"+result.timestamp);
					LogUtils.i("getConnectedWifiMacAddress"+result.describeContents());
					// A match needs equal non-null BSSIDs; the loop does not break, so every entry
					// is checked and a later match overwrites an earlier one with the same value.
					if (result != null && result.BSSID != null) {
						if (wifiInfo.getBSSID() != null
								&& wifiInfo.getBSSID().equals(result.BSSID)) {
							bssid = result.BSSID;
						}
					}
				}
			}
		}
		return bssid;
	}
}
