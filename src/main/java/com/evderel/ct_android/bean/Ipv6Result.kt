/*
 * Shares nine string fields with Ipv4Result, drops netmask, and adds pd_addr, pd_len and plen,
 * giving twelve String values that callers must convert themselves.
 */
package com.evderel.ct_android.bean

data class Ipv6Result(val connect_status: String, val connect_time: String,
                      val connectivity_type:String,
                      val gateway: String,
                      val ifname: String,
                      val ip: String,
                      val pd_addr: String,
                      val pd_len: String,
                      val plen: String,
                      val primary_dns: String,
                      val protocol: String,
                      val secondary_dns: String)
