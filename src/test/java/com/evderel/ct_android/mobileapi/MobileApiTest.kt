/*
 * Calls the ODU mobile API library directly, outside any screen. call() turns each callback reply
 * into text, and Gson parses that text. A login sends a BCrypt hash of the password, the returned
 * login token is passed to setAuthID, and reads and writes are then checked against OduState
 * fields. readsTheUnit runs a callback chain written for library users and collects its output
 * through a println that records lines. The last test repeats login and a status read through
 * rtl0307MobileAPIImp with encryption switched on.
 */
package com.evderel.ct_android.mobileapi

import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonObject
import crop.computer.askey.androidlib.http.request.RequestCallback
import crop.computer.askey.androidlib.http.response.Response
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mindrot.jbcrypt.BCrypt
import org.robolectric.RobolectricTestRunner
import tw.com.evderel.odu5gmobileapi.api.ApiFactory
import tw.com.evderel.odu5gmobileapi.api.Rtl6300MobileAPIImp
import tw.com.evderel.odu5gmobileapi.api.rtl0307.rtl0307MobileAPIImp
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.DeviceInfoResult
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.LoginResult
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.V4InternetInfoResult
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.V6InternetInfoResult

/** The ODU mobile API library, called as a caller would, against the ODU stand-in. */
@RunWith(RobolectricTestRunner::class)
class MobileApiTest {
    private lateinit var odu: OduState
    /**
     * Evaluated on every use, so each reference calls ApiFactory(...).create again.
     */
    private val api get() = ApiFactory(AppHost.app).create(Rtl6300MobileAPIImp::class.java)
    /**
     * Filled by the println below, so readsTheUnit can count and read the example's output.
     */
    private val printed = mutableListOf<String>()

    /** What the README example prints is kept here as well. */
    private fun println(line: String) {
        printed += line
        kotlin.io.println(line)
    }

    @Before
    fun setUp() {
        odu = AppHost.odu()
    }

    /** One call, waited for: the reply text, or "fail <status>". */
    private fun call(request: (RequestCallback) -> Unit): String {
        // The reply comes through a callback, possibly later, so this polls until out is set. A
        // failure becomes the text "fail <status>" instead of an exception, so tests can assert on
        // it like any reply.
        var out: String? = null
        request(object : RequestCallback {
            override fun onSuccess(url: String?, response: Response?, result: String?) { out = result }
            override fun onFail(url: String?, response: Response?, statusCode: Int, errorMessage: String?) { out = "fail $statusCode" }
        })
        waitUntil { out != null }
        return out!!
    }

    private fun <T> parse(json: String, cls: Class<T>): T = Gson().fromJson(json, cls)
    private fun result(json: String) = parse(json, JsonObject::class.java).getAsJsonObject("Result")
    /**
     * A fresh BCrypt salt is made on every call, so the hash sent differs each time even for the
     * same password.
     */
    private fun logIn(password: String) = parse(call { api.login("admin", BCrypt.hashpw(password, BCrypt.gensalt()), it) }, LoginResult::class.java)

    @Test
    fun sessionLogsInIsCheckedAndLogsOut() {
        val login = logIn(OduState.DEFAULT_PASSWORD)
        assertEquals(odu.authId, login.result[0].login)
        // Later calls carry this token. After logout, odu.authId is expected to be null, which
        // means the session was closed.
        api.setAuthID(login.result[0].login)
        assertEquals("ok", parse(call(api::checkCpe), LoginResult::class.java).status)
        assertEquals("ok", parse(call(api::logout), LoginResult::class.java).status)
        assertNull(odu.authId)
    }

    @Test
    fun wrongPasswordOpensNoSession() {
        val login = logIn("not-the-password")
        // A refused password still arrives through onSuccess, as a reply whose status is "fail"
        // and whose result list is empty.
        assertEquals("fail", login.status)
        assertTrue(login.result.isEmpty())
        assertNull(odu.authId)
    }

    @Test
    fun readsTheUnit() {
        val context = AppHost.app
        val password = OduState.DEFAULT_PASSWORD
        // The README example, as it stands there.
        fun printer(what: String) = object : RequestCallback {
            override fun onSuccess(url: String?, response: Response?, result: String?) = println("$what: $result")
            override fun onFail(url: String?, response: Response?, statusCode: Int, errorMessage: String?) =
                println("$what failed: $statusCode $errorMessage")
        }

        // The example logs in, then fires the status and throughput reads only on an "ok" login.
        // Each reply is printed with its label.
        val api = ApiFactory(context).create(Rtl6300MobileAPIImp::class.java)
        api.login("admin", BCrypt.hashpw(password, BCrypt.gensalt()), object : RequestCallback {
            override fun onSuccess(url: String?, response: Response?, result: String?) {
                val login = Gson().fromJson(result, LoginResult::class.java)
                if (login.status != "ok") {
                    println("login refused: $result")
                    return
                }
                api.setAuthID(login.result[0].login)
                api.getStatusInfo(printer("status"))
                api.getThroughput(printer("throughput"))
            }

            override fun onFail(url: String?, response: Response?, statusCode: Int, errorMessage: String?) =
                println("login failed: $statusCode $errorMessage")
        })
        // (end of the example)
        waitUntil { printed.size == 2 }
        val status = result(printed.single { it.startsWith("status: ") }.removePrefix("status: "))
        assertEquals(odu.networkName, status["network_name"].asString)
        assertEquals(odu.pinRetries.toString(), result(call(api::getPinCodeTimes))["pin"].asString)
        // Checked with >= rather than equality, so any reported rate at or above odu.downRate
        // passes.
        assertTrue(result(printed.single { it.startsWith("throughput: ") }.removePrefix("throughput: "))["down"].asLong >= odu.downRate)

        assertEquals(odu.imei, parse(call(api::getDeviceInfo), DeviceInfoResult::class.java).result.imei)
        assertEquals(odu.ipv4["ip"], parse(call(api::getV4InternetInfo), V4InternetInfoResult::class.java).result.ip)
        assertEquals(odu.ipv6["pd_addr"], parse(call(api::getV6InternetInfo), V6InternetInfoResult::class.java).result.pdAddr)
        assertEquals("1", result(call(api::getApn))["auto"].asString)
    }

    @Test
    fun writesChangeTheUnit() {
        api.setAuthID(logIn(OduState.DEFAULT_PASSWORD).result[0].login)
        // The arguments should land in the ODU's current APN profile, at profileIndex, in the
        // order compared below.
        call { api.putApn("0", "internet.test", "user1", "secret", "1", "4", it) }
        val profile = odu.apnProfiles[odu.profileIndex]
        assertEquals(listOf("internet.test", "user1", "secret", "1", "4"),
            listOf(profile.apn_name, profile.apn_user, profile.apn_password, profile.apn_auth_method, profile.type))

        call { api.putSimPinLock("1234", "1", it) }
        assertTrue(odu.pinLock)
        // The SIM status is set before each unlock call and checked afterwards. Both unlocks leave
        // it "2", and the PUK call also stores "4321" as the new PIN.
        odu.simStatus = "3"
        call { api.putSimUnlockPin("1234", it) }
        assertEquals("2", odu.simStatus)
        odu.simStatus = "4"
        call { api.putSimUnlockPuk("12345678", "4321", it) }
        assertEquals(listOf("2", "4321"), listOf(odu.simStatus, odu.simPin))
    }

    @Test
    fun rtl0307EncryptedLoginAndStatus() {
        // The ODU's apiKey is set first, and the same string is then given to
        // setEncrytionEnabledAPI, so both sides use one key. Login encryption gets its own string.
        odu.apiKey = "0123456789ABCDEF"
        val api = rtl0307MobileAPIImp.getInstance(AppHost.app)
        api.setEncrytionEnabledLogin(true, "fedcba9876543210")
        api.setEncrytionEnabledAPI(true, odu.apiKey)
        val login = parse(call { api.login("admin", BCrypt.hashpw(OduState.DEFAULT_PASSWORD, BCrypt.gensalt()), it) }, LoginResult::class.java)
        assertEquals(odu.authId, login.result[0].login)
        api.setAuthID(login.result[0].login)
        assertEquals(odu.simStatus, result(call(api::getStatusInfo))["sim_status"].asString)
        // Only the presence of "SYSLANG" in the raw reply is checked, not its value.
        assertTrue(call(api::getMyLanguage).contains("SYSLANG"))
    }
}
