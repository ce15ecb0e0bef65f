/*
 * Mutable holder for values read from a scanned code; every field stays null until assigned.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

class ScanCodeInfo: Serializable {
    var ssid:String?=null
    var password:String?=null
    var type:String?=null
    var webAdmin:String?=null
    var webPassword:String?=null
    var bt:String?=null
}
