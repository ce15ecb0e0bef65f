/*
 * Opens route navigation in an installed third-party map app, or shows a short toast when the
 * target package is missing. Each method first checks that the package is installed with
 * isAvilible, then builds a URI with the URL-encoded destination name and starts an activity for
 * it. The AMap variants send start and destination coordinates through an amapuri route plan and
 * pin the intent to that package. The Baidu variants parse an intent: URI that already names its
 * package and pass only the destination.
 */
package com.nx.kv.commonutils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import java.net.URISyntaxException

object MapUtil {
    /*启用高德地图*/
    fun openGDMapCar(context:Context, currentLat:Double, currentLon:Double, targetLat:Double, targetLon:Double,name:String){
        // Apart from the method name, this differs from openGDMap only in the trailing t query
        // value. The current position becomes the route start, labelled with a fixed name.
        if (isAvilible(context, "com.autonavi.minimap")) {
            val stringBuffer = StringBuilder("amapuri://route/plan/?sid=BGVIS1&")
                    .append("slat=").append(currentLat).append("&")
                    .append("slon=").append(currentLon).append("&")
                    .append("sname=我的位置&")
                    .append("did=BGVIS2&")
                    .append("dlat=").append(targetLat).append("&")
                    .append("dlon=").append(targetLon).append("&")
                    .append("dname=").append(Uri.encode(name)).append("&")
                    .append("dev=0&t=2")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()))
            intent.setPackage("com.autonavi.minimap")
            context.startActivity(intent)
        } else {
            ToastUtils.showShort("您尚未安装高德地图")
        }
    }

    /*百度地图*/
    fun openBaiduMapCar(context: Context, currentLat:Double, currentLon:Double, targetLat:Double, targetLon:Double,name:String){
        if (isAvilible(context, "com.baidu.BaiduMap")){//传入指定应用包名
            try {

                // Intent.getIntent parses the intent: URI, including the scheme and package after
                // "#Intent". A malformed string raises URISyntaxException, which is only logged,
                // and nothing opens. This variant requests walking mode.
                val intent = Intent.getIntent("intent://map/direction?destination=latlng:" +
                        "$targetLat,$targetLon" +
                        "|name:"+ Uri.encode(name)+        //终点
                        "&mode=walking&&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
                context.startActivity(intent) //启动调用
            } catch (e: URISyntaxException) {
                LogUtils.e(e.message)
            }
        }else{//未安装


            ToastUtils.showShort("您尚未安装百度地图")

        }
    }


    /*高德地图*/
    fun openGDMap(context:Context,currentLat:Double,currentLon:Double,targetLat:Double,targetLon:Double,name:String){
        if (isAvilible(context, "com.autonavi.minimap")) {
            val stringBuffer = StringBuilder("amapuri://route/plan/?sid=BGVIS1&")
                    .append("slat=").append(currentLat).append("&")
                    .append("slon=").append(currentLon).append("&")
                    .append("sname=我的位置&")
                    .append("did=BGVIS2&")
                    .append("dlat=").append(targetLat).append("&")
                    .append("dlon=").append(targetLon).append("&")
                    .append("dname=").append(Uri.encode(name)).append("&")
                    .append("dev=0&t=0")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()))
            intent.setPackage("com.autonavi.minimap")
            context.startActivity(intent)
        } else {
            ToastUtils.showShort("您尚未安装高德地图")

        }
    }

    fun openBaiduMap(context: Context, currentLat:Double, currentLon:Double, targetLat:Double, targetLon:Double,name:String){
        if (isAvilible(context, "com.baidu.BaiduMap")){//传入指定应用包名
            try {

                // Differs from openBaiduMapCar by adding coord_type=gcj02 and requesting driving
                // mode instead of walking.
                val intent = Intent.getIntent("intent://map/direction?destination=latlng:" +
                        "$targetLat,$targetLon" +
                        "|name:"+ Uri.encode(name)+        //终点
                        "&coord_type=gcj02&mode=driving&&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
                context.startActivity(intent) //启动调用
            } catch (e: URISyntaxException) {
                LogUtils.e(e.message)
            }
        }else{//未安装


            ToastUtils.showShort("您尚未安装百度地图")

        }
    }

    /**
     *检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    fun isAvilible(context: Context, packageName: String): Boolean {
        // Lists every installed package and checks for an exact package-name match. The list
        // returned depends on which packages the system lets this app see.
        val packageManager = context.getPackageManager()
        // 获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        val pName = ArrayList<String>()// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            pName.add(pn)
        }
        return pName.contains(packageName)// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
