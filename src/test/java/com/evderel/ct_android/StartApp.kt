package com.evderel.ct_android

import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.nx.kv.commonutils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as its launcher does, with the ODU stand-in on this machine, and prints the screen it reaches
 * and the texts that screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun start(): Class<*> {
        AppHost.odu()
        val screen = next(launch(SplashActivity::class.java))
        println("Screen: ${screen.javaClass.simpleName}")
        AppHost.texts(screen).forEach { println("  $it") }
        return screen.javaClass
    }

    @Test
    fun freshInstallGoesToModelSelection() {
        assertEquals(SelectModelActivity::class.java, start())
    }

    @Test
    fun nanoModelWithoutSessionGoesToModelSelection() {
        PrefUtils.put("MODEL", 2)
        assertEquals(SelectModelActivity::class.java, start())
    }
}
