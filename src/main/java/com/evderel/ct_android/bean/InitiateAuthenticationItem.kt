/*
 * Pairs an HttpProxyCmd string with an HttpResp in one record.
 */
package com.evderel.ct_android.bean

data class InitiateAuthenticationItem(val HttpProxyCmd: String,val HttpResp: HttpResp)
