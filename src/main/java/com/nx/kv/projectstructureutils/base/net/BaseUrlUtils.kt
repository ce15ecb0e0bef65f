/*
 * Maps a base URL to the address of each named service. Each mapper except the user-center one
 * adds a fixed, service-specific path segment only when the input equals the mock address. For any
 * other input, those mappers return the input unchanged. The user-center mapper ignores its
 * argument and returns the device's Wi-Fi IP address.
 */
package com.nx.kv.projectstructureutils.base.net

import com.blankj.utilcode.util.NetworkUtils

object BaseUrlUtils{

    /**
     *车辆中心
     * @param baseUrl String
     * @return String
     */
    fun toVehicleCenterBaseUrl(baseUrl:String):String{
        // Example: passing the mock address returns it followed by /55. Any other string comes
        // back as is, even one differing only by a trailing slash.
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/55"
        }
        return userVehicleLifecycle
    }

    /**
     * 远程控制服务
     * @param baseUrl String
     * @return String
     */
    fun toRemoteServiceBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        // The check is an exact, case-sensitive string match, so an already suffixed URL is
        // returned without a second suffix.
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/92"
        }
        return userVehicleLifecycle
    }


    /**
     * 围栏服务
     * @param baseUrl String
     * @return String
     */
    fun toFenceServiceBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/81"
        }
        return userVehicleLifecycle
    }


    /**
     * 维保服务
     * @param baseUrl String
     * @return String
     */
    fun toMaintenanceServiceBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/120"
        }
        return userVehicleLifecycle
    }
    /**
     * 消息中心
     * @param baseUrl String
     * @return String
     */
    fun toMessageCenterBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/106"
        }
        return userVehicleLifecycle
    }
    /**
     * 车辆生命周期管理
     * @param baseUrl String
     * @return String
     */
    fun toUserVehicleLifecycleBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/67"
        }
        return userVehicleLifecycle
    }

    /**
     * 用户中心
     * @param baseUrl String
     * @return String
     */
    fun toUserCenterBaseUrl(baseUrl:String):String{
        // Unlike the other mappers, the result does not depend on baseUrl. It is the Wi-Fi IP
        // address as NetworkUtils reports it, a bare IP rather than a URL.
        var userVehicleLifecycle = NetworkUtils.getIpAddressByWifi()
        return userVehicleLifecycle
    }

    /**
     * 通用领域
     * @param baseUrl String
     * @return String
     */
    fun toGenericDomainBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/73"
        }
        return userVehicleLifecycle
    }

    /**
     * 行程领域
     * @param baseUrl String
     * @return String
     */
    fun toVehicleJourneyBaseUrl(baseUrl:String):String{
        var userVehicleLifecycle = baseUrl
        if (baseUrl=="http://api.example/mock"){
            userVehicleLifecycle = "$baseUrl/77"
        }
        return userVehicleLifecycle
    }
}
