/*
 * Holds small string helpers for URL building, number parsing and masking personal data for
 * display. They keep no shared state except one DecimalFormat used by kmFormat.
 */
package com.nx.kv.commonutils

import android.text.TextUtils
import java.text.DecimalFormat
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.text.Regex

object StringUtils {

    private val kmFormat = DecimalFormat("#.#")

    fun getList() :MutableList<String>{
        var list = mutableListOf<String>()
        // The range is inclusive, so the list holds 11 entries, "Second0" through "Second10".
        for (i in 0..10){
            list.add("Second${i}")
        }
        return list
    }

    fun addUrlParam(url: String, key: String, param: Any): String {
        // Uses "&" if the URL already has a query string and "?" otherwise. The key and value are
        // inserted without encoding.
        if (url.contains("?")) {
            return "$url&$key=$param"
        }
        return "$url?$key=$param"
    }

    fun getImageUrl(url: String?): String {
        // Returns the literal "error" for null or non-http input.
        if (url == null || !url.startsWith("http")) {
            return "error"
        }
        return url
    }

    fun toIntString(value: String): String {
        val v = toInt(value)
        // Because -1 also marks unparseable input, a value that floors to -1, such as "-0.5", also
        // displays as "--".
        return if (v == -1) "--" else v.toString()
    }

    fun toInt(value: String): Int {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Floors rather than truncates. "3.7" gives 3 and "-2.5" gives -3. Empty or
                // non-numeric text gives -1.
                return floor(value.toDouble()).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return -1
    }

    fun getShowName(name: String?): String? {
        if (name == null || TextUtils.isEmpty(name)) {
            return null
        }
        // Replaces only the first character, so "abc" becomes "*bc". A single character is
        // returned as it is.
        return if (name.length == 1) {
            name
        } else "*" + name.substring(1)
    }

    fun getShowIdNumber(idNumber: String?): String? {
        if (idNumber == null || !isIdNumber(idNumber)) {
            return idNumber
        }
        // Keeps the first 6 and last 4 characters of an 18-character number and masks the 8
        // between them. A valid 15-digit number matches no part of this pattern and is returned
        // unmasked.
        return Regex( "(\\d{6})\\d{8}(\\d{3}[0-9xX])").replace(idNumber, "$1********$2")
    }

    fun isIdNumber(idNumber: String?): Boolean {
        if (idNumber != null && !TextUtils.isEmpty(idNumber)) {
            val expression = "([0-9]{17}([0-9]|x|X))|[0-9]{15}"

            // Requires a full match of 17 digits followed by a digit, x or X, or else exactly 15
            // digits.
            return Regex(expression).matches(idNumber)
        }
        return false
    }

    fun kmFormat(value: Double): String {
        // Negative values display as "- -". Otherwise "#.#" shows at most one decimal, so 2.0
        // gives "2" and 2.46 gives "2.5".
        return if (value < 0) "- -" else kmFormat.format(value)
    }

    /**
     * 判断输入的字符串是否为合法的URL
     */
    fun isHttpUrl(urls: String): Boolean {
        //设置正则表达式
        val regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"+"\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)" //比对

        // Both the pattern and the input are trimmed of whitespace and control characters at or
        // below a space before the whole-string match.
        val pattern = Pattern.compile(regex.trim { it <= ' ' })
        val matcher = pattern.matcher(urls.trim { it <= ' ' })
        return matcher.matches()
    }

    fun replaceString(replaceStr:String?): String {
        if (replaceStr == null || replaceStr == ""){
            return ""
        }
        val startStr = replaceStr.length
        when(startStr){
            1-> return replaceStr
            // Two characters keep the first, and three or four keep the first and, for four, the
            // last. Example: "abcd" becomes "a**d".
            2-> return replaceStr.replaceRange(1..1,"*").toString()
            3-> return replaceStr.replaceRange(1..2,"**").toString()
            4-> return replaceStr.replaceRange(1..2,"**").toString()
            else -> {
                val str = java.lang.StringBuffer("")
                // For five or more characters, the first two and last two are kept and length
                // minus 4 stars replace the rest. Example: "abcdef" becomes "ab**ef".
                for (i in 0..startStr-5){
                    str.append("*")
                }
                return replaceStr.replaceRange((2..startStr-3) , str.toString()).toString()
            }
        }
    }
}
