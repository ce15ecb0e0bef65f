/*
 * Holds mutable server address settings; Base_Head supplies the scheme that RetrofitManager puts
 * in front of the Wi-Fi gateway.
 */
package com.nx.kv.projectstructureutils.base.http

/**
 * description: 服务器地址配置类
 */
object URLConfig {
    /**
     * 内网测试地址
     */
    var Base_TSP_Url:String = "https://192.168.1.1"

    /**
     * 外网地址
     */
    var Base_UAT_Url:String = "https://192.168.1.1"

    /**
     * 正式发布的服务器地址
     */
    var Base_LIVE_Url:String = "https://192.168.1.1"

    var Base_Url:String = "http://192.168.1.1"

    var Base_Head: String = "https://"
}
