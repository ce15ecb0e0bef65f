/*
 * Converts between epoch-millisecond strings and formatted date text, and turns millisecond
 * durations into readable hour, minute and day strings. Formatting and parsing both pin the time
 * zone to GMT+8, so a value formatted by timeStampToDate and parsed back by dateToTimeStamp with
 * the same pattern gives the same instant at minute or second precision. The duration helpers do
 * plain integer division on milliseconds and share no state, so they can be called in any order.
 */
package com.nx.kv.commonutils

import com.blankj.utilcode.util.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateUtil {

    /**
     * 获取当前日期
     */
    fun getCurrentDate(): String {
        // Formats the current time in GMT+8 as month, day, hour and minute, with no year.
        return timeStampToDate((System.currentTimeMillis()).toString(),
            "MM-dd HH:mm")
    }


    /**
     * 时间戳转化为时间
     *
     * @param seconds  时间戳（毫秒）
     * @param format 日期格式，为空时使用 yyyy-MM-dd HH:mm:ss
     */
    fun timeStampToDate(seconds: String?, format: String?): String {
        // A null or empty string, or the literal text "null", gives an empty result. Any other
        // non-numeric text makes toLong throw NumberFormatException.
        if (seconds == null || seconds.isEmpty() || seconds == "null") {
            return ""
        }
        val dateForm_ = if (format == null || format.isEmpty()) {
            "yyyy-MM-dd HH:mm:ss"
        } else {
            format
        }

        // The input is read as epoch milliseconds, not seconds, despite the parameter name.
        val simpleDateFormat = SimpleDateFormat(dateForm_)
        //设置时区为 GMT+8
        simpleDateFormat.timeZone = (TimeZone.getTimeZone("GMT+8"))
        return simpleDateFormat.format(Date(seconds.toLong()))
    }

    /**
     * 日期转时间戳
     */
    fun dateToTimeStamp(date_str: String, format: String): String
    {
        // Returns the parsed instant as epoch milliseconds in text form, or an empty string when
        // the pattern or the input cannot be parsed.
        try {
            val simpleDateFormat = SimpleDateFormat(format)
            //设置时区为 GMT+8
            simpleDateFormat.timeZone = (TimeZone.getTimeZone("GMT+8"))
            val date = simpleDateFormat.parse(date_str)
            val time = date.time
            return time.toString()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取小时
     */
    fun getHours(time : String?) : Int{
        var t = time

        // A null time counts as zero milliseconds. Parsing with toInt limits input to about 24.8
        // days of milliseconds; longer or non-integer strings throw. Example: "3725000" gives
        // hours 1 here, minutes 2 and seconds 5 from the two methods below.
        if (t == null){
            t = "0"
        }
        val h = ((t.toInt()/1000)/60)/60
        return h
    }
    /**
     * 获取分钟
     */
    fun getMinutes(time : String?) : Int{
        var t = time
        if (t == null){
            t = "0"
        }
        val h = ((t.toInt()/1000)/60)%60
        return h
    }

    /**
     * 获取秒钟
     */
    fun getSeconds(time : String?) : Int{
        var t = time
        if (t == null){
            t = "0"
        }
        val h = (t.toInt()/1000)%60
        return h
    }

    /**
     * 获取时间
     */
    fun getTime(date : String): String {
        val t = date.toInt()
        if (t< 3600){
            return t.toString() + " 分钟"
        }
        val h = t / 60
        val d = Math.round((h / 24).toDouble())
        val s = Math.round(h.toDouble())
        val m = Math.round((t - s * 60).toDouble())
        if (s<24){
            return s.toString() + " 小时" + "${if (m > 0) m.toString() + " 分钟" else ""}"
        }else{
            return d.toString() + " 天" + (s % 24).toString() + " 小时" + "${if (m > 0) m.toString() + " 分钟" else ""}"
        }

    }

    /**
     * 将毫秒转化为时间
     */
    fun formatDuring(mss: Long): String {
        var day = (mss / (1000 * 60 * 60 * 24))
        var hours = (mss / (1000 * 60 * 60)) % 24
        var minutes: Long = (mss / (1000 * 60)) % 60
        var seconds = (mss / 1000) % 60
        val buffer = StringBuffer()
        // Rounds to the nearest minute. Thirty or more leftover seconds add one minute, and the
        // carry ripples into hours and days. Example: 3599500 ms gives 0 h, 59 min and 59 s, which
        // becomes 1 h 0 min and prints "1 小时 ".
        if (seconds >= 30) {
            minutes += 1
            if (minutes >= 60) {
                hours += 1
                if (hours >= 24) {
                    day += 1
                    hours = 0;
                    minutes = 0;
                } else {
                    minutes = 0;
                }
            }
        }
        if (day > 0) {
            buffer.append(day.toString() + " 天 ");
        } else {
            buffer.append("");
        }
        if (hours > 0) {
            buffer.append(hours.toString() + " 小时 ");
        } else {
            buffer.append("");
        }
        if (minutes > 0) {
            buffer.append(minutes.toString() + " 分钟 ");
        } else {
            buffer.append("");
        }
        // Only non-zero parts are appended, each followed by a space, so anything under 30 seconds
        // falls through to "0 分钟".
        if (buffer.toString() == "") {
            buffer.append("0 分钟");
        }
        return buffer.toString()
    }

    /**
     * 英文
     */
    fun formatBDuring(mss: Long): String {
        // Hours are not reduced modulo 24 here and no day unit is produced. Example: 5400000 ms
        // prints "1 h 30 min ".
        var hours = (mss / (1000 * 60 * 60))
        var minutes: Long = (mss / (1000 * 60)) % 60
        var seconds = (mss / 1000) % 60
        LogUtils.i(hours.toString())
        LogUtils.i(minutes.toString())
        LogUtils.i(seconds.toString())
        val buffer = StringBuffer()
        // Uses the same round-to-nearest-minute rule as formatDuring, with a carry only into
        // hours.
        if (seconds >= 30) {
            minutes += 1
            if (minutes >= 60) {
                hours += 1
                minutes = 0;
            }
        }
        if (hours > 0) {
            buffer.append(hours.toString() + " h ");
        } else {
            buffer.append("");
        }
        if (minutes > 0) {
            buffer.append(minutes.toString() + " min ");
        } else {
            buffer.append("");
        }
        if (buffer.toString() == "") {
            buffer.append("0 min");
        }
        return buffer.toString()
    }
}
