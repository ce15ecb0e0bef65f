/*
 * Builds the text commands sent to a device over Bluetooth, each naming a RESTful path and an HTTP
 * method. Most builders concatenate a JSON object with RestfulCmd, HttpMethod and, where needed,
 * an AuthId/AuthID field and a Data object. They then hand it to getSplitCmd, which cuts it into
 * mtuSize-character packets behind a header of message id, packet count and packet index. The
 * message id lives in OduApplication.messageId and is shared by every split call; each command
 * advances it once, and it wraps back to 0 after 99. initSimProvision, simProfile,
 * queryDownloadingStatus and getSimProfileList instead return one unsplit "METHOD path" string and
 * leave the id untouched.
 */
package com.evderel.ct_android.blue

import com.evderel.ct_android.OduApplication

class BluetoothApiUtilsCopy {
    companion object {
        /**
         * Packet payload size in characters (string length), not bytes. It is shared by all
         * callers, so changing it affects every command split afterwards.
         */
        var mtuSize = 200
        /**
         * Logs in through a POST to /auth.fcgi. Like every builder here, it pastes arguments
         * between quotes without escaping, so the result is valid JSON only when no value contains
         * a quote or backslash.
         */
        fun getLoginStr(authCmd: String, userName: String, userPW: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/auth.fcgi\","
            apiString += "\"HttpMethod\":\"POST\","
            apiString += "\"Data\":"
            // The CRLF before the nested Data object is whitespace to a JSON parser, so the text
            // still parses as one object; the closing "}}" ends both Data and the outer object.
            apiString += "\r\n{"
            apiString += "\"AuthCmd\":" + "\"" + authCmd + "\","
            apiString += "\"UserName\":" + "\"" + userName + "\","
            apiString += "\"UserPW\":" + "\"" + userPW + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Returns a request line plus body as one string rather than a packet list, so the result
         * is not split and no message id is consumed.
         */
        fun initSimProvision(op: String): String {
            return "PUT /restful/euicc/service_op\r\n{\"op\":\"$op\"}"
        }

        /**
         * Same unsplit PUT form as initSimProvision, with op_arg added after op.
         */
        fun simProfile(op: String, op_arg: String): String {
            return "PUT /restful/euicc/service_op\r\n{\"op\":\"$op\",\"op_arg\":\"$op_arg\"}"
        }

        /**
         * Minimal GET with no Data: the text is 63 characters, so in getSplitCmd 63 / 200 = 0
         * gives a count of 1 and a single packet with header count 01, index 01.
         */
        fun getLteStatusStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/status_info_ex\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Carries the token as a top-level AuthId field beside RestfulCmd rather than inside Data;
         * downloadingESim uses the key AuthID for its top-level field.
         */
        fun getESimProfileStr(token: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/euicc/profile_info\","
            apiString += "\"HttpMethod\":\"GET\", "
            apiString += "\"AuthId\":" + "\"" + token + "\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Sends enable and pin_code as quoted strings, so callers pass text even for flag-like
         * values.
         */
        fun putSimPinStatusStr(enable: String, pin_code: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/sim_pin_lock\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"enable\":" + "\"" + enable + "\","
            apiString += "\"pin_code\":" + "\"" + pin_code + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun getUnlockPinStr(pin_code: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/sim_unlock_pin\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"pin_code\":" + "\"" + pin_code + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Sends new_pin_code and puk_code in one PUT. The parameter order is new PIN first, then
         * PUK, and both are String, so the compiler cannot catch swapped arguments at call sites.
         */
        fun getUnlockPukStr(new_pin_code: String, puk_code: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/sim_unlock_puk\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"new_pin_code\":" + "\"" + new_pin_code + "\","
            apiString += "\"puk_code\":" + "\"" + puk_code + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Same GET shape as getIPv4InfoStr but under the CMGR path instead of qcmap;
         * get6300IPv6InfoStr pairs with getIPv6InfoStr the same way.
         */
        fun get6300IPv4InfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/CMGR/v4_internet_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun get6300IPv6InfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/CMGR/v6_internet_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun getIPv4InfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/qcmap/v4_internet_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun getIPv6InfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/qcmap/v6_internet_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Produces exactly the same request as getAPNSettingProfileInfoStr: both GET
         * /restful/lte/apn.
         */
        fun getAPNSettingSimInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/apn\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Reads /restful/lte/auto, the same path that putESimAPNSettingSimInfoStr writes with PUT.
         */
        fun getESimAPNSettingSimInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/auto\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Both parameters are nullable and are inserted through string templates, so a null
         * becomes the quoted text "null" rather than a JSON null.
         */
        fun putESimAPNSettingSimInfoStr(auto: String?, type: String?): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/auto\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"auto\":\"$auto\","
            apiString += "\"type\":\"$type\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun getAPNSettingProfileInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/apn\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Reads /restful/lte/profile, whose entries setESimAskeyApnInfo writes one at a time
         * through /restful/lte/profile/{idx}.
         */
        fun getESimAPNSettingProfileInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/profile\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Reads /restful/lte/profile_index, the value that setESimApnInfoIndex sets with PUT.
         */
        fun getESimProfileIndexStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/profile_index\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Reads the askey_apn_info collection; setAskeyApnInfoSingle POSTs new entries to it and
         * setAskeyApnInfoMore updates entry 1.
         */
        fun getAskeyAPNInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/apn/askey_apn_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Activates a fixed entry: the Data object always carries idx "1", and the method takes no
         * argument to change it.
         */
        fun putAskeyAPNInfoActive(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/apn/askey_apn_info_active\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":\r\n{\"idx\":\"1\"}"
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Updates entry 1 of askey_apn_info with PUT. The index is fixed in the path, unlike
         * setESimAskeyApnInfo, which takes it as idx.
         */
        fun setAskeyApnInfoMore(
            profile_name: String,
            apn_name: String,
            apn_user: String,
            apn_password: String,
            apn_auth_method: String,
            type: String
        ): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/apn/askey_apn_info/1\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":\r\n{"
            apiString += "\"profile_name\":" + "\"" + profile_name + "\","
            apiString += "\"apn_name\":" + "\"" + apn_name + "\","
            apiString += "\"apn_user\":" + "\"" + apn_user + "\","
            apiString += "\"apn_password\":" + "\"" + apn_password + "\","
            apiString += "\"apn_auth_method\":" + "\"" + apn_auth_method + "\","
            apiString += "\"type\":" + "\"" + type + "\""

            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * idx is spliced into the path, not the body. The body carries the same six fields, in the
         * same order, as setAskeyApnInfoMore.
         */
        fun setESimAskeyApnInfo(
            idx: String,
            profile_name: String,
            apn_name: String,
            apn_user: String,
            apn_password: String,
            apn_auth_method: String,
            type: String
        ): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/profile/$idx\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":\r\n{"
            apiString += "\"profile_name\":" + "\"" + profile_name + "\","
            apiString += "\"apn_name\":" + "\"" + apn_name + "\","
            apiString += "\"apn_user\":" + "\"" + apn_user + "\","
            apiString += "\"apn_password\":" + "\"" + apn_password + "\","
            apiString += "\"apn_auth_method\":" + "\"" + apn_auth_method + "\","
            apiString += "\"type\":" + "\"" + type + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Selects the current profile index with a PUT to profile_index, carrying idx inside Data
         * as a quoted string.
         */
        fun setESimApnInfoIndex(idx: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/profile_index\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":\r\n{"
            apiString += "\"idx\":" + "\"" + idx + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Creates an entry with a POST to the askey_apn_info collection, using the same body
         * fields as setAskeyApnInfoMore.
         */
        fun setAskeyApnInfoSingle(
            profile_name: String,
            apn_name: String,
            apn_user: String,
            apn_password: String,
            apn_auth_method: String,
            type: String
        ): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/apn/askey_apn_info\","
            apiString += "\"HttpMethod\":\"POST\","
            apiString += "\"Data\":\r\n{"
            apiString += "\"profile_name\":" + "\"" + profile_name + "\","
            apiString += "\"apn_name\":" + "\"" + apn_name + "\","
            apiString += "\"apn_user\":" + "\"" + apn_user + "\","
            apiString += "\"apn_password\":" + "\"" + apn_password + "\","
            apiString += "\"apn_auth_method\":" + "\"" + apn_auth_method + "\","
            apiString += "\"type\":" + "\"" + type + "\""

            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Writes /restful/lte/apn with six quoted fields in the order auto, name, user, pwd, auth,
         * pdn, matching the parameter order.
         */
        fun setAPNStr(
            auto: String,
            name: String,
            user: String,
            pwd: String,
            auth: String,
            pdn: String
        ): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/apn\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"auto\":" + "\"" + auto + "\","
            apiString += "\"name\":" + "\"" + name + "\","
            apiString += "\"user\":" + "\"" + user + "\","
            apiString += "\"pwd\":" + "\"" + pwd + "\","
            apiString += "\"auth\":" + "\"" + auth + "\","
            apiString += "\"pdn\":" + "\"" + pdn + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun getThroughputInfo(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/throughput\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun getDeviceInfo(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/device_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun getRememberSimPin(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/remember_sim_pin_status\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun setRememberSimPin(enable: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/remember_sim_pin_status\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{\"enable\":" + "\"" + enable + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Uses the same /auth.fcgi POST as getLoginStr, differing only in sending AuthID instead
         * of UserName and UserPW.
         */
        fun getLogoutStr(authCmd: String, authID: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/auth.fcgi\","
            apiString += "\"HttpMethod\":\"POST\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"AuthCmd\":" + "\"" + authCmd + "\","
            apiString += "\"AuthID\":" + "\"" + authID + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun factoryReset(option: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/CoreM/reset_default\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"option\":" + "\"" + option + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * AuthID sits at the top level before Data, while op_arg goes inside Data; keys appear in
         * the text in concatenation order.
         */
        fun downloadingESim(op_arg: String, authID: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/euicc/ex_dl_profile\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"AuthID\":" + "\"" + authID + "\","
            apiString += "\"Data\":"
            apiString += "\r\n{"
            apiString += "\"op_arg\":" + "\"" + op_arg + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        /**
         * Splits the caller's text unchanged, adding no RestfulCmd or HttpMethod, so op_arg must
         * already be a complete command; each call still consumes one message id.
         * getAuthenticateClient, getBoundProfilePackage and handleNotification do the same.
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
         * Unsplit GET line with no body; it consumes no message id.
         */
        fun queryDownloadingStatus(): String = "GET /restful/euicc/profile_add_status"

        /**
         * removeESimProfile, disEnableESimProfile and enableESimProfile build identical requests
         * to /restful/euicc/profile_op; only the op value the caller passes distinguishes the
         * action.
         */
        fun removeESimProfile(op: String, op_arg: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/euicc/profile_op\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{\"op\":" + "\"" + op + "\", \"op_arg\":" + "\"" + op_arg + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun disEnableESimProfile(op: String, op_arg: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/euicc/profile_op\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{\"op\":" + "\"" + op + "\", \"op_arg\":" + "\"" + op_arg + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun enableESimProfile(op: String, op_arg: String): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/euicc/profile_op\","
            apiString += "\"HttpMethod\":\"PUT\","
            apiString += "\"Data\":"
            apiString += "\r\n{\"op\":" + "\"" + op + "\", \"op_arg\":" + "\"" + op_arg + "\""
            apiString += "}}"
            return getSplitCmd(apiString)
        }

        fun getSlotEidStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/slot_eid\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        fun get4GInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/cellular_info_ex\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        /**
         * Same unsplit form as queryDownloadingStatus, naming the profile_info path that
         * getESimProfileStr requests in packet form with AuthId.
         */
        fun getSimProfileList(): String = "GET /restful/euicc/profile_info"

        fun get5GInfoStr(): List<String> {
            var apiString = ""
            apiString += "{"
            apiString += "\"RestfulCmd\":\"/restful/lte/signal_info\","
            apiString += "\"HttpMethod\":\"GET\""
            apiString += "}"
            return getSplitCmd(apiString)
        }

        // Splits a command into MTU-sized packets, each prefixed with "messageId,count,index\r\n"
        private fun getSplitCmd(str: String): List<String> {
            val nowTotal = OduApplication.messageId
            // Wraps the id: once 99 has been used the counter stands at 100, so the next call
            // resets it and sends 00, keeping the id within two digits.
            if (nowTotal > 99) {
                OduApplication.messageId = 0
            }
            // Formats the id as two digits plus a comma, so 7 gives "07,". A negative id falls to
            // else, and the header then starts with no id field.
            val totalStr = OduApplication.messageId.let {
                when {
                    it in 0..9 -> "0$it,"
                    it in 10..99 -> "$it,"
                    else -> ""
                }
            }
            // The counter advances once per command, not per packet, so all packets of one command
            // share the same id.
            OduApplication.messageId += 1

            // The packet count is length / mtuSize + 1, and the loop runs over indexes 1 to count.
            // For example, length 450 at mtuSize 200 gives count 3 with slices 0–200, 200–400 and
            // 400–450. At an exact multiple such as 400 the count is still 3, so the last packet
            // carries only its header, and an empty command yields one header-only packet.
            val strList = ArrayList<String>()
            (1 until (str.length / mtuSize + 2)).forEach {
                // Only the last index slices to the end of the string; every other packet takes
                // exactly mtuSize characters starting at mtuSize * (index - 1).
                if (it == (str.length / mtuSize + 1)) {
                    strList.add(
                        getIndexStr(
                            totalStr, (str.length / mtuSize + 1), it
                        ) + str.substring(
                            mtuSize * it - mtuSize,
                            str.length
                        )
                    )
                } else {
                    strList.add(
                        getIndexStr(
                            totalStr, (str.length / mtuSize + 1), it
                        ) + str.substring(
                            mtuSize * it - mtuSize,
                            mtuSize * it
                        )
                    )
                }
            }

            // Packets are returned in index order starting at 1, each already carrying its full
            // header.
            return strList
        }

        /**
         * Appends count and index to the id prefix as two-digit fields, so id "05," with count 3
         * and index 2 gives "05,03,02\r\n". A count or index above 99 matches no branch and adds
         * nothing, so the header loses that field.
         */
        private fun getIndexStr(hStr: String, count: Int, index: Int): String {
            var str = hStr
            when (count) {
                in 0..9 -> str += "0$count,"
                in 10..99 -> str += "$count,"
            }
            when (index) {
                in 0..9 -> str += "0$index"
                in 10..99 -> str += "$index"
            }
            // The CRLF separates the header from the payload slice that getSplitCmd appends after
            // it.
            str += "\r\n"
            return str
        }
    }
}
