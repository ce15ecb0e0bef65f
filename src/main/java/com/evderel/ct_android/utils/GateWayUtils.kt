/*
 * Finds the default gateway's address and MAC by reading system routing and ARP data. getGatewayIp
 * runs the ip route command and takes the third whitespace-separated token of its first output
 * line. getGatewayMac calls it, then scans /proc/net/arp for the row whose first column equals
 * that address. Both return an empty string when nothing matches or any exception is thrown.
 */
package com.evderel.ct_android.utils

import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader

class GateWayUtils {
    /**
     * @desc 通过ip route list table 0命令获取网关
     * @return 网关ip
     */
    fun getGatewayIp(): String {
        var gateway = ""
        try {
            val process = Runtime.getRuntime().exec("ip route list table 0")
            val bufferedReader = BufferedReader(
                InputStreamReader(
                    process.inputStream
                )
            )
            val line_pre = bufferedReader.readLine()
            if (line_pre != null) {
                val str = line_pre.trim { it <= ' ' }.split("\\s+".toRegex())
                    .toTypedArray()
                gateway = str[2]
            }
            bufferedReader.close()
            process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return gateway
    }

    /**
     * @desc 通过/proc/net/arp获取网关mac
     * @return 网关MAC
     */
    fun getGatewayMac(): String {
        var gatewayMac = ""
        try {
            val bufferedReader = BufferedReader(FileReader("/proc/net/arp"))
            val gatewayIp = getGatewayIp()
            while (true) {
                val line = bufferedReader.readLine() ?: break
                val str = line.trim { it <= ' ' }.split("\\s+".toRegex())
                    .toTypedArray()
                // The emptiness check stops any row from matching when no gateway was found. In a
                // matching ARP row, column 3 holds the hardware address.
                if (gatewayIp.isNotEmpty() && str[0] == gatewayIp) {
                    gatewayMac = str[3]
                    break
                }
            }
            bufferedReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return gatewayMac
    }
}
