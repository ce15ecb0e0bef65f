/*
 * Wraps the WifiManager taken from the constructor's Context to switch Wi-Fi on or off and to log
 * its state and signal strength. The connectivity checks instead fetch a ConnectivityManager from
 * the Context passed to each call, so they do not touch the stored WifiManager.
 */
package com.evderel.ct_android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

public class WifiUtils {
    /**
     * Set once in the constructor; every method that uses it calls it without a null check.
     */
    WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);//获取系统的网络服务
    }

    /**
     * 开启wifi,判断wifi是否开启
     */
    public void openNet() {
        // Wi-Fi is switched only when it is in the other state, so repeated calls do nothing.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }


    }

    public void closeNet() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

    }

    /**
     * 得到网络状态的值
     *
     * @param v
     */
    public void getNetState(View v) {
        // States outside these four, such as WIFI_STATE_UNKNOWN, fall to default and log an empty
        // string.
        int state = wifiManager.getWifiState();
        String netState = "";
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED: //wifi禁用
                netState = "DISABLED";
                break;
            case WifiManager.WIFI_STATE_DISABLING://wifi正在关闭
                netState = "DISABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLING://wifi正在启动
                netState = "ENABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED://wifi可用
                netState = "ENABLED";
                break;
            default:
                break;
        }
        LogUtils.i("网络状态："+netState);

    }

    /**
     * wifi信号强度监测
     */
    public void monitorSignal(View v) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiInfo.getRssi();

//		WIFI信号强度分5级：
//		[-50,0]信号最好；[-70,-50)信号较好；[-80,-70)信号一般；[-100,-80)信号差；其余无信号。
        int strengh = wifiInfo.getRssi();
        String strengthStr = "";
        // RSSI is in dBm and bands are checked from strongest down: -65 falls in [-70, -50) and
        // gives the second label. Values above 0 or below -100 reach the last branch.
        if (strengh >= -50 && strengh <= 0) {
            strengthStr = "信号最好";
        } else if (strengh >= -70 && strengh < -50) {
            strengthStr = "信号较好";
        } else if (strengh >= -80 && strengh < -70) {
            strengthStr = "信号一般";
        } else if (strengh >= -100 && strengh < -80) {
            strengthStr = "信号差";
        } else {
            strengthStr = "无信号";
        }
        LogUtils.i("信号强度："+strengthStr);

    }


    /**
     * 判断是否有已连接的网络
     *
     * @param context
     * @return
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        // Any network in the CONNECTED state counts, not only Wi-Fi. A null manager or an empty
        // list gives false.
        if(cm!=null){NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if(networkInfo!=null && networkInfo.length >0){

                for(int i= 0 ;i<networkInfo.length;i++){
                    if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){

                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isWiFi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked; with no active network, info is null and the result
        // is false.
        if(info!=null&&info.getType()==ConnectivityManager.TYPE_WIFI){
            return true;
        }else{
            return false;
        }
    }
    public boolean isMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Same check as isWiFi, but for the mobile network type.
        if(info!=null&&info.getType()==ConnectivityManager.TYPE_MOBILE){
            return true;
        }else {
            return false;
        }
    }
}
