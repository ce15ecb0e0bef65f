/*
 * Holds ten connection fields, all typed String, so times and addresses arrive unparsed and
 * callers must convert them before use.
 */
package com.evderel.ct_android.bean

data class Ipv4Result(val connect_status: String, val connect_time: String,
                      val connectivity_type:String,
                      val gateway: String,
                      val ifname: String,
                      val ip: String,
                      val netmask: String,
                      val primary_dns: String,
                      val protocol: String,
                      val secondary_dns: String)
