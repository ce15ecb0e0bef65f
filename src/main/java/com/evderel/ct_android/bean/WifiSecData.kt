/*
 * Pairs an interface name with its secu_mode string, both mutable and Serializable.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class WifiSecData(
    var ifname: String,//	接口名称
    var secu_mode: String,//加密等级
) : Serializable
