/*
 * Builds commands as JSON text and cuts each one into numbered chunks to be sent in order. Most
 * builders first reload authId from the "AUTHID" preference, with an empty string as the default,
 * and embed it in the command. The login and pass-through builders add no token. Every builder
 * ends in getSplitCmd, which reads and advances the shared OduApplication.messageId, so all chunks
 * of one command carry the same id.
 */
package com.evderel.ct_android.blue

import com.evderel.ct_android.OduApplication
import com.nx.kv.commonutils.PrefUtils

class BluetoothApiUtils {

    companion object {
        //chunk size used when splitting commands
        var mtuSize = 200
        /**
         * This value is overwritten right before each use, so between calls it only holds what the
         * most recent builder read.
         */
        var authId="";

        fun getLoginStr(AuthCmd: String, UserName: String, UserPW: String): List<String> {
            return getSplitCmd("{\"RestfulCmd\":\"/auth.fcgi\",\"HttpMethod\":\"POST\", \"Data\":\r\n{\"AuthCmd\":\"$AuthCmd\"" +
                    ",\"UserName\":\"$UserName\",\"UserPW\":\"$UserPW\"}}")
        }


        fun getLteStatusStr(): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/lte/status_info_ex\",\"HttpMethod\":\"GET\", \"AuthId\":\"$authId\"}")
        }

        fun getESimProfileStr(): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/euicc/profile_info\",\"HttpMethod\":\"GET\", \"AuthId\":\"$authId\"}")
        }
        /**
         * Renames the JVM getter, because its default name getESimProfileStr would clash with the
         * function of the same signature above.
         */
        @get:JvmName("eSimProfileStr") val eSimProfileStr: List<String> get() = getESimProfileStr()

        fun getDeviceInfo(): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/lte/device_info\",\"HttpMethod\":\"GET\", \"AuthId\":\"$authId\"}")
        }

        fun downloadingESim(op_arg: String): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/euicc/ex_dl_profile\",\"HttpMethod\":\"PUT\"" +
                    ",\"AuthID\":\"$authId\",\"Data\":\r\n{\"op_arg\":\"$op_arg\"}}")
        }

        /**
         * These four take a command text that is already complete and only split it, adding no
         * auth token.
         */
        fun uploadInitiateAuthentication(op_arg: String): List<String> {
            return getSplitCmd(op_arg)
        }

        fun getAuthenticateClient(op_arg: String): List<String> {
            return getSplitCmd(op_arg)
        }


        fun getBoundProfilePackage(op_arg: String): List<String> {
            return getSplitCmd(op_arg)
        }

        fun handleNotification(op_arg: String): List<String> {
            return getSplitCmd(op_arg)
        }


        /**
         * Remove, disable and enable build identical text, and only the op value passed by the
         * caller tells them apart.
         */
        fun removeESimProfile(op: String, op_arg: String): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/euicc/profile_op\",\"HttpMethod\":\"PUT\",\"AuthID\":\"$authId\"" +
                    ",\"Data\":\r\n{\"op\":\"$op\", \"op_arg\":\"$op_arg\"}}")
        }


        fun disEnableESimProfile(op: String, op_arg: String): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/euicc/profile_op\",\"HttpMethod\":\"PUT\",\"AuthID\":\"$authId\"" +
                    ",\"Data\":\r\n{\"op\":\"$op\", \"op_arg\":\"$op_arg\"}}")
        }

        fun enableESimProfile(op: String, op_arg: String): List<String> {
            authId=PrefUtils.get("AUTHID", "")
            return getSplitCmd("{\"RestfulCmd\":\"/restful/euicc/profile_op\",\"HttpMethod\":\"PUT\",\"AuthID\":\"$authId\"" +
                    ",\"Data\":\r\n{\"op\":\"$op\", \"op_arg\":\"$op_arg\"}}")
        }


        // Splits the command into mtuSize chunks, each prefixed with "messageId,count,index\r\n"
        private fun getSplitCmd(cmd: String): List<String> {
            var HStr = ""
            // The header field is two digits wide, so after 99 the counter restarts at 0. The id
            // is advanced once per command, not once per chunk.
            if (OduApplication.messageId > 99) {
                OduApplication.messageId = 0
            }
            if (OduApplication.messageId in 0..9) {
                HStr += "0" + OduApplication.messageId + ","
            } else if (OduApplication.messageId in 10..99) {
                HStr += OduApplication.messageId.toString() + ","
            }
            OduApplication.messageId += 1
            val list = arrayListOf<String>()
            // The chunk count is length / mtuSize + 1. With mtuSize 200, a 450-character command
            // gives 3 chunks of 200, 200 and 50 characters. A 400-character command also gives 3
            // chunks, and the last one has an empty payload.
            for (i in 1..cmd.length / mtuSize + 1) {
                var newStr = ""

                // The last chunk runs to the end of the string instead of taking a full mtuSize,
                // so substring never reads past cmd.length.
                if (i == cmd.length / mtuSize + 1) {
                    newStr = getIndexStr(
                        HStr,
                        cmd.length / mtuSize + 1,
                        i
                    ) + cmd.substring(i * mtuSize - mtuSize, cmd.length)
                    list.add(newStr)
                } else {
                    newStr = getIndexStr(
                        HStr,
                        cmd.length / mtuSize + 1,
                        i
                    ) + cmd.substring(i * mtuSize - mtuSize, i * mtuSize)
                    list.add(newStr)
                }

            }

            return list
        }

        /**
         * Appends the zero-padded count and index to the header, so id 7, count 3 and index 2 give
         * "07,03,02" followed by CR LF. Values outside 0..99 add no field.
         */
        private fun getIndexStr(hStr: String, count: Int, index: Int): String {
            var str = hStr
            if (count in 0..9) {
                str += "0" + count + ","
            } else if (count in 10..99) {
                str += count.toString() + ","
            }

            if (index in 0..9) {
                str += "0$index"
            } else if (index in 10..99) {
                str += index.toString()
            }
            str += "\r\n"
            return str
        }
    }

}
