package com.evderel.ct_android.page.internet_information

/**
 * Maps IPv6 string codes to display text, with the same entries as internetInfoV4Describe.
 * InternetInfoActivity reads CONNECTIVITY_TYPE, only with "0" or "1". The maps are mutable vars
 * shared by every reader.
 */
object internetInfoV6Describe {
    // Connectivity type
    var CONNECTIVITY_TYPE  :  MutableMap<String,String> = mutableMapOf<String,String>().apply {
        put("0","WAN-Ethernet")
        put("1","WAN-LTE")
    }

    // Protocol
    var PROTOCOL: MutableMap<String,String> = mutableMapOf<String,String>().apply {
        put("0","Dynamic IP protocol")
        put("1","Static IP protocol")
    }

    // Connect status
    var CONNECT_STATUS : MutableMap<String,String> = mutableMapOf<String,String>().apply {
        put("0","connected")
        put("1","connecting")
        put("2","connect fail")
        put("3","disconnected")
    }
}
