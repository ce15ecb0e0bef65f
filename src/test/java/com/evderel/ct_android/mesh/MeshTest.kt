/*
 * Exercises the EasyMesh screens reached from the dashboard. Each test is logged in through
 * AppHost.loggedIn("s6") and reads its results back from odu.topology and odu.meshEnable. mesh()
 * chooses the branch through the primary node's alias: an empty alias leads to the location picker
 * (MeshNodesActivity), and any name leads to MeshNodesListActivity. row() reaches list items by
 * adapter position. Screens are followed with next(), which is given a longer wait limit for the
 * add-node flow. The tests cover a preset or custom location, turning EasyMesh off and on, a
 * node's detail and devices, and adding a node successfully or failing to.
 */
package com.evderel.ct_android.mesh

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.texts
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.AddChildFailedActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.AddChildMeshNodesActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.ConnectedDevicesListActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.MeshLocationDetailActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.MeshNodesActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.MeshNodesListActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.ModifyLocationActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.SetAliasNameActivity
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** EasyMesh (jobs 39–42), from the dashboard's drawer, against the ODU stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeshTest {
    private lateinit var odu: OduState

    @Before
    fun loggedIn() {
        odu = AppHost.loggedIn("s6")
    }

    /** Dashboard → Mesh nodes: the location picker while the primary node has no alias, else the node list. */
    private fun mesh(primaryAlias: String = ""): Activity {
        // Set before the dashboard is launched, so the Mesh nodes tap already sees this alias when
        // it picks the next screen.
        odu.topology[0].alias = primaryAlias
        val home = launch(MainTabActivity::class.java)
        home.findViewById<View>(R.id.mesh_node_cl).performClick()
        return next(home)
    }

    /**
     * RecyclerView binds only rows near the visible area, so each poll first scrolls to pos and
     * then asks for that position's view holder until one exists. The !! cannot fail because the
     * loop ends only on a non-null row.
     */
    private fun row(a: Activity, pos: Int): View {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        var row: View? = null
        waitUntil {
            list.scrollToPosition(pos)
            row = list.findViewHolderForAdapterPosition(pos)?.itemView
            row != null
        }
        return row!!
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun primaryLocationPickedFromThePresetsIsSetOnTheOdu() {
        val pick = mesh() as MeshNodesActivity
        // Save stays disabled until a row is picked. Row 9 is the preset that the assertion below
        // expects to become "Office".
        assertFalse(pick.findViewById<View>(R.id.save).isEnabled)
        row(pick, 9).performClick()
        assertTrue(pick.findViewById<View>(R.id.save).isEnabled)
        click(pick, R.id.save)
        assertTrue(next(pick) is MeshNodesListActivity)
        assertEquals("Office", odu.topology[0].alias)
    }

    @Test
    fun customLocationNeedsANonEmptyName() {
        val pick = mesh()
        // Row 11 does not set a name directly. It opens SetAliasNameActivity, where a name of
        // one's own is typed.
        row(pick, 11).performClick()
        val custom = next(pick) as SetAliasNameActivity
        val create = custom.findViewById<View>(R.id.create)
        // Create follows the text: it is enabled for "Attic", disabled again once the field is
        // cleared, and enabled when the name is retyped.
        assertFalse(create.isEnabled)
        custom.findViewById<EditText>(R.id.location_et).setText("Attic")
        assertTrue(create.isEnabled)
        custom.findViewById<EditText>(R.id.location_et).setText("")
        assertFalse(create.isEnabled)
        custom.findViewById<EditText>(R.id.location_et).setText("Attic")
        create.performClick()
        val back = shadowOf(custom)
        // Robolectric does not deliver a finished activity's result by itself, so the custom
        // screen's result code and intent are handed to the picker. The picker then shows "Attic"
        // in row 11.
        shadowOf(pick).receiveResult(Intent(pick, SetAliasNameActivity::class.java), back.resultCode, back.resultIntent)
        waitUntil { "Attic" in texts(row(pick, 11)) }
        click(pick, R.id.save)
        next(pick)
        assertEquals("Attic", odu.topology[0].alias)
    }

    @Test
    fun nodeListAndEasyMeshOffWithConfirmationThenOn() {
        val list = mesh("Study") as MeshNodesListActivity
        // Row 1 is the node listed after the primary one, and here it shows "Office".
        assertTrue(texts(row(list, 1)).contains("Office"))
        val on = list.findViewById<Switch>(R.id.switch_gw)
        assertTrue(on.isChecked)
        // Turning EasyMesh off asks for confirmation first. Only after the positive button does
        // switch_gw uncheck and odu.meshEnable become "0".
        click(list, R.id.switch_ct)
        var d: AlertDialog? = null
        waitUntil { d = AppHost.latestDialog() as? AlertDialog; d?.isShowing == true }
        d!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !on.isChecked }
        assertEquals("0", odu.meshEnable)
        // The pause separates the second tap on the same control from the first. Turning EasyMesh
        // back on shows no dialog and sets meshEnable to "1".
        Thread.sleep(600)
        click(list, R.id.switch_ct)
        waitUntil { on.isChecked }
        assertEquals("1", odu.meshEnable)
    }

    @Test
    fun nodeDetailItsConnectedDevicesAndANewLocation() {
        val list = mesh("Study")
        row(list, 1).performClick()
        val detail = next(list) as MeshLocationDetailActivity
        // The detail screen shows the node's role, its parent as the primary's alias "Study", and
        // a count of one connected device, whose MAC the devices list then shows.
        assertEquals("Child node", detail.findViewById<TextView>(R.id.txt_role).text)
        assertEquals("Study", detail.findViewById<TextView>(R.id.txt_parent_node).text)
        assertEquals("1", detail.findViewById<TextView>(R.id.txt_connected_devices).text)
        click(detail, R.id.connect_devices_cl)
        val devices = next(detail) as ConnectedDevicesListActivity
        waitUntil { "a0:b1:c2:d3:e4:01" in texts(devices) }
        // The detail screen stays open under the devices list, so its location control can still
        // be tapped. Row 4 of ModifyLocation is saved as "Garage" on topology[1], and the screen
        // finishes.
        click(detail, R.id.location_ct)
        val modify = next(detail) as ModifyLocationActivity
        row(modify, 4).performClick()
        click(modify, R.id.save)
        waitUntil { modify.isFinishing }
        assertEquals("Garage", odu.topology[1].alias)
    }

    @Test
    fun addedNodeIsNamedAfterWps() {
        val list = mesh("Study")
        click(list, R.id.add)
        // The first two add-node screens each advance with their next button. The screen after the
        // second gets a 60000 wait limit, because the pairing must finish before
        // AddChildMeshNodesActivity opens.
        val first = next(list).also { click(it, R.id.next) }
        val second = next(first).also { click(it, R.id.next) }
        val name = next(next(second), 60000) as AddChildMeshNodesActivity
        assertEquals("AA:BB:CC:DD:EF:02", name.findViewById<TextView>(R.id.mac).text)
        // Row 1 of the name list is "Bedroom". It becomes both the completion message and the
        // alias of the newest topology entry.
        row(name, 1).performClick()
        click(name, R.id.save)
        assertTrue(texts(next(name)).contains("The Bedroom node has been added"))
        assertEquals("Bedroom", odu.topology.last().alias)
    }

    @Test
    fun addNodeFailsWhenNoNodeAnswers() {
        // With nodeAnswers false, the same steps end on AddChildFailedActivity instead of the
        // naming screen.
        odu.addNode.nodeAnswers = false
        val list = mesh("Study")
        click(list, R.id.add)
        val first = next(list).also { click(it, R.id.next) }
        val second = next(first).also { click(it, R.id.next) }
        assertTrue(next(next(second), 60000) is AddChildFailedActivity)
        // The topology still has its three entries, so a failed pairing adds nothing.
        assertEquals(3, odu.topology.size)
    }
}
