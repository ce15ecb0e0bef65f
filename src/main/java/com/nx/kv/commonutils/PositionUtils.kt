/*
 * Computes two nonlinear functions of a coordinate pair, each a polynomial plus several sine terms
 * using the shared mutable pi field. Either function returns null when either argument is null,
 * and otherwise returns the sum as a decimal string.
 */
package com.nx.kv.commonutils

import com.blankj.utilcode.util.LogUtils
import kotlin.math.absoluteValue
import kotlin.math.sin
import kotlin.math.sqrt

object PositionUtils {

    /**
     * Both transforms read this field at call time, so reassigning it changes every later result.
     */
    var pi = 3.14159265358979324;

    //转换纬度
    fun transformLat(x :Double?,y :Double?): String? {
        LogUtils.i("x" + x.toString())
        LogUtils.i("y" + y.toString())
        var ret : Double? = null
        if (x != null && y != null) {
            LogUtils.i("BB")

            // Each intermediate sum is logged. With x = 0 and y = 0 every sine and root term is
            // zero, so the result is "-100.0".
            ret = -100.0 +
                    2.0 * x +
                    3.0 * y +
                    0.2 * y * y +
                    0.1 * x * y +
                    0.2 * sqrt(x.absoluteValue)

            LogUtils.i("ret1" + ret.toString())
            ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
            LogUtils.i("ret2" + ret.toString())
            ret += (20.0 * sin(y * pi) + 40.0 * sin(y / 3.0 * pi)) * 2.0 / 3.0
            LogUtils.i("ret3" + ret.toString())
            ret += (160.0 * sin(y / 12.0 * pi) + 320 * sin(y * pi / 30.0)) * 2.0 / 3.0
            LogUtils.i("ret4" + ret.toString())

        }else{
            LogUtils.i("AA")
        }
         LogUtils.i("ret" + ret.toString())
        return ret?.toString()
    }

    // 转换经度
    fun transformLon(x :Double?,y :Double?): String? {
        var ret  : Double? = null

       if (x != null && y != null) {
           // The sine terms here depend only on x, unlike transformLat, which uses y in its last
           // two terms. With x = 0 and y = 0 the result is "300.0".
           ret = 300.0 + x + 2.0 * y + 0.1 * x * x +
               0.1 * x * y + 0.1 * sqrt(x.absoluteValue)
           ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
           ret += (20.0 * sin(x * pi) + 40.0 * sin(x / 3.0 * pi)) * 2.0 / 3.0
           ret += (150.0 * sin(x / 12.0 * pi) + 300.0 * sin(x / 30.0 * pi)) * 2.0 / 3.0

       }
        return ret?.toString()
    }
}
