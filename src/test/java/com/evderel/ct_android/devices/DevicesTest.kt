/*
 * Tests the connected-devices screens against the ODU state; each test edits that state before the
 * screens load and reads it after the actions. devices() opens the screen on a pager page: the
 * tests use page 0 for the 2.4G and 5G lists, page 1 for LAN ports and page 2 for the blocked
 * list. open() taps a list row once it is bound and returns the screen it starts, and confirm()
 * waits for a dialog with the expected title. Lists fill asynchronously, so checks poll the
 * screen's texts rather than assert at once.
 */
package com.evderel.ct_android.devices

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.texts
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.dashboard.connect_detail.BlockedDetailActivity
import com.evderel.ct_android.page.dashboard.connect_detail.ConnectingDetailActivity
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Connected devices (jobs 34–38), from the dashboard's drawer, against the ODU stand-in. */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    /**
     * Reassigned before each test from the login helper; tests add clients or blocked entries to
     * it directly.
     */
    private lateinit var odu: OduState

    @Before
    fun loggedIn() {
        odu = AppHost.loggedIn("s6")
    }

    private fun devices(page: Int = 0): Activity {
        val home = launch(MainTabActivity::class.java)
        home.findViewById<View>(R.id.connected_devices_cl).performClick()
        // The page is set after the screen has started, so the chosen tab is showing before any
        // list is read.
        return next(home).also { it.findViewById<ViewPager>(R.id.work_viewpager).currentItem = page }
    }

    private fun open(a: Activity, list: Int, pos: Int = 0): Activity {
        var row: View? = null
        waitUntil {
            // A view holder exists only once the adapter has bound that position, which happens
            // after the list loads.
            row = a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)?.itemView
            row != null
        }
        row!!.performClick()
        return next(a)
    }

    private fun confirm(title: Int): AlertDialog {
        var d: AlertDialog? = null
        // The latest dialog is polled until it is an AlertDialog that is showing, because it opens
        // only after the click's work has finished.
        waitUntil { d = AppHost.latestDialog() as? AlertDialog; d?.isShowing == true }
        // The title is looked for among all the texts in the dialog's window.
        assertTrue(texts(d!!.window!!.decorView).contains(d!!.context.getString(title)))
        return d!!
    }

    @Test
    fun listsClientsByBandAndLanWithTheOdusCounts() {
        odu.clients.add(OduState.Client("4", "6", "a0:b1:c2:d3:e4:04", "192.168.1.104", "guest-24", "70"))
        val d = devices()
        // The added client must be listed with the ODU's own clients, and the band counts must
        // include it.
        waitUntil { texts(d).containsAll(listOf("2.4G(2)", "5G(1)", "phone-24", "guest-24", "laptop-5")) }
        // A band left with no client shows its empty panel, not the rows of the last refresh.
        odu.clients.removeIf { it.name == "laptop-5" }
        d.findViewById<View>(R.id.refresh).performClick()
        // After the removal the 5G count reads 0 and the empty panel is visible.
        waitUntil { texts(d).contains("5G(0)") && d.findViewById<View>(R.id.no_data_fg).visibility == View.VISIBLE }
        d.findViewById<ViewPager>(R.id.work_viewpager).currentItem = 1
        waitUntil { texts(d).containsAll(listOf("Port(1)", "desktop-lan")) }
    }

    @Test
    fun detailShowsThroughputFromTheOdu() {
        val detail = open(devices(), R.id.tg_recycler) as ConnectingDetailActivity
        assertEquals("2.4G", detail.findViewById<TextView>(R.id.connect_type_tv).text)
        waitUntil { detail.findViewById<TextView>(R.id.down_unit).text == "Kbps" }
        // 120 000 bytes between two reads of the client, 2 s apart: 468.8 Kbps down, 117.2 Kbps up
        assertEquals("468.8", detail.findViewById<TextView>(R.id.txt_down).text.toString())
        assertEquals("117.2", detail.findViewById<TextView>(R.id.txt_up).text.toString())
    }

    @Test
    fun renameIsKeptOnThePhoneAndShownInTheList() {
        val d = devices()
        val detail = open(d, R.id.tg_recycler)
        detail.findViewById<View>(R.id.name).performClick()
        val change = next(detail)
        val save = change.findViewById<Button>(R.id.btn_save)
        val name = change.findViewById<EditText>(R.id.device_name)
        // Save stays disabled until a name is typed.
        assertFalse(save.isEnabled)
        name.setText("Kid's phone")
        assertTrue(save.isEnabled)
        save.performClick()
        assertTrue(change.isFinishing)
        d.findViewById<View>(R.id.refresh).performClick()
        // After the refresh, the new name must appear and the ODU's own name must be gone.
        waitUntil { "Kid's phone" in texts(d) && "phone-24" !in texts(d) }
    }

    @Test
    fun blockAfterConfirmingPutsTheDeviceOnTheOdusBlockedList() {
        val d = devices()
        val detail = open(d, R.id.fg_recycler)
        detail.findViewById<View>(R.id.blocked_profile).performClick()
        confirm(R.string.connect_devices_blocked_dialog_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { detail.isFinishing }
        // The ODU's blocked list must hold only this device, enabled "1", with its MAC and name.
        assertEquals("1 a0:b1:c2:d3:e4:02 laptop-5", odu.blocked.joinToString { "${it.enable} ${it.mac} ${it.name}" })
        d.findViewById<ViewPager>(R.id.work_viewpager).currentItem = 2
        waitUntil { texts(d).containsAll(listOf("Blocked(1)", "laptop-5")) }
    }

    @Test
    fun blockIsRefusedWhenSixteenAreBlocked() {
        // Sixteen entries with MACs 02:00:00:00:00:00 to 02:00:00:00:00:0f fill the list; %02x
        // gives two hex digits for each index.
        repeat(16) { odu.blocked.add(OduState.Blocked("1", "02:00:00:00:00:%02x".format(it), "")) }
        val detail = open(devices(), R.id.fg_recycler) as ConnectingDetailActivity
        // Waiting until all 16 entries have loaded makes sure the limit check sees the full list.
        waitUntil { detail.blockedList.size == 16 }
        detail.findViewById<View>(R.id.blocked_profile).performClick()
        confirm(R.string.connect_devices_judge_dialog_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(16, odu.blocked.size)
        // The detail screen stays open and nothing is added.
        assertFalse(detail.isFinishing)
    }

    @Test
    fun unblockFromTheBlockedListRemovesItOnTheOdu() {
        odu.blocked.add(OduState.Blocked("1", "a0:b1:c2:d3:e4:09", "old-tablet"))
        // Page 2 is the blocked list, and its first row is the added device.
        val detail = open(devices(2), R.id.blocked_recycler) as BlockedDetailActivity
        assertEquals("old-tablet", detail.findViewById<TextView>(R.id.name_tv).text)
        // The detail must load the ODU's blocked list before the unblock acts on it.
        waitUntil { detail.blockedList.size == 1 }
        detail.findViewById<View>(R.id.blocked_profile).performClick()
        confirm(R.string.blocked_detail_unblock_this_device).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { detail.isFinishing }
        assertTrue(odu.blocked.isEmpty())
    }
}
