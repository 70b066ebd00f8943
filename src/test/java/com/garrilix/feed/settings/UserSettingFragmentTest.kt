/*
 * Tests UserSettingFragment opened through Pages.open against a StubServer whose settings field
 * supplies the rows and the update answer. The controller, page and list are lazy, so each test
 * can change server.settings before it first touches them and the page loads that data. Rows are
 * read only after the adapter holds them. The update dialog is located among the page's child
 * fragments instead of through the window list.
 */
package com.garrilix.feed.settings

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.destroy.LogOutFragment
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.R
import com.garrilix.feed.ui.dialog.Update1DialogFragment
import com.garrilix.feed.ui.fragment.ToolAboutUsFragment
import com.garrilix.feed.ui.fragment.UserSettingFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.test.Pages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class UserSettingFragmentTest {
    private lateinit var server: StubServer
    /**
     * The lazy chain means the first access to controller, page or list opens the page, which
     * happens after setUp has started the server.
     */
    private val controller by lazy { Pages.open(UserSettingFragment()) }
    private val page by lazy { Pages.page<UserSettingFragment>(controller) }
    private val list by lazy { page.requireView().findViewById<RecyclerView>(R.id.rv_setting) }

    @Before
    fun setUp() {
        server = Pages.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun row(position: Int): View {
        // The rows come from the server, so this polls until the adapter holds more than position
        // items and only then asks for the view holder.
        Pages.waitUntil { (list.adapter?.itemCount ?: 0) > position }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicks the first row and polls until an Update1DialogFragment child exists and reports
     * isShowing. The captured instance is returned so callers can reach its dialog window.
     */
    private fun openUpdateDialog(): Update1DialogFragment {
        Pages.click(row(0))
        var dialog: Update1DialogFragment? = null
        Pages.waitUntil {
            dialog = page.childFragmentManager.fragments.filterIsInstance<Update1DialogFragment>().firstOrNull()
            dialog?.isShowing == true
        }
        return dialog!!
    }

    @Test
    fun listsServerRows() {
        assertEquals("检查更新", row(0).findViewById<TextView>(R.id.tv_setting_text).text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_notice).visibility)
        // With the server's default rows, the list holds exactly 5 items.
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun newerVersionOpensOptionalUpdateDialog() {
        val dialog = openUpdateDialog()
        val content = dialog.requireDialog().window!!.decorView
        assertEquals("红包群新版1.0.1", content.findViewById<TextView>(R.id.exit_app_str).text.toString())
        assertEquals("修复已知问题", content.findViewById<TextView>(R.id.exit_app_str2).text.toString())
        // The OK button starts an ACTION_VIEW intent carrying the download URL. The dialog must
        // still be showing afterwards, because the close button is tapped next.
        Pages.click(content.findViewById(R.id.ok_btn_layout))
        val download = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://download.example/app-1.0.1.apk", download.dataString)
        Pages.click(content.findViewById(R.id.closeIv))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun updateDialogKeepsItsDataAndButtonsAfterRecreate() {
        openUpdateDialog()
        // recreate() rebuilds the activity. single() then requires that exactly one restored
        // Update1DialogFragment exists, with its texts, close button and download action intact.
        controller.recreate()
        val dialog = Pages.page<UserSettingFragment>(controller).childFragmentManager.fragments.filterIsInstance<Update1DialogFragment>().single()
        val content = dialog.requireDialog().window!!.decorView
        assertEquals("红包群新版1.0.1", content.findViewById<TextView>(R.id.exit_app_str).text.toString())
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.closeIv).visibility)
        Pages.click(content.findViewById(R.id.ok_btn_layout))
        assertEquals("https://download.example/app-1.0.1.apk", shadowOf(controller.get()).nextStartedActivity.dataString)
    }

    @Test
    fun forcedUpdateHidesCloseAndBackDismisses() {
        // Forcing the update hides the close button, but a back key press still dismisses the
        // dialog.
        server.settings.isForce = 1
        val dialog = openUpdateDialog()
        assertEquals(View.GONE, dialog.requireDialog().findViewById<View>(R.id.closeIv).visibility)
        dialog.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        Pages.waitUntil { !dialog.isShowing }
    }

    @Test
    fun sameVersionToastsAndClearsNotice() {
        // Setting the server version to 100 is the case the test name calls the same version: a
        // tap gives a toast, and the row's notice icon becomes GONE.
        server.settings.version = 100
        Pages.click(row(0))
        Pages.waitUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.iv_notice).visibility)
    }

    @Test
    fun noUpdateAnswerWithoutUpdateRowOnlyToasts() {
        // Removing the row whose id is 1 shifts the user agreement row to position 0.
        server.settings.rows.removeIf { it["id"] == 1 }
        assertEquals("用户协议", row(0).findViewById<TextView>(R.id.tv_setting_text).text.toString())
        // The value is set directly on the view model, with no tap, and that alone produces the
        // toast; the observer reacts to a null answer even when no update row exists.
        page.mViewModel.updateInfo.value = null
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowsOpenTheirPages() {
        // Rows 1 to 4 are checked in order, and each started intent is taken from the queue before
        // the next click.
        Pages.click(row(1))
        val web = shadowOf(controller.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://protocol.example/xieyi/sdyonghu/index.html?id=564", web.getStringExtra("Url"))
        Pages.click(row(2))
        assertEquals(ToolAboutUsFragment::class.java.name,
            shadowOf(controller.get()).nextStartedActivity.getStringExtra(BaseReplaceFragmentActivity.EXTRA_FRAGMENT))
        Pages.click(row(3))
        // Row 3 first shows a confirm dialog. Only its confirm button starts the app-details
        // settings screen for this package.
        Pages.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm))
        val details = shadowOf(controller.get()).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.action)
        assertEquals("package:com.garrilix.feed", details.dataString)
        Pages.click(row(4))
        val logOutIntent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(LogOutFragment::class.java.name, logOutIntent.getStringExtra(BaseReplaceFragmentActivity.EXTRA_FRAGMENT))
        // The log-out intent is turned into a real activity, so its button runs against the
        // server; the activity finishes and the server's loggedIn becomes false.
        val logOut = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, logOutIntent).setup().get()
        Pages.click(logOut.findViewById(R.id.btn_log_out))
        Pages.waitUntil { logOut.isFinishing }
        assertFalse(server.settings.loggedIn)
    }

    @Test
    fun backgroundVoiceSwitchIsKeptAndBackFinishes() {
        val switch = page.requireView().findViewById<View>(R.id.switch_background_voice)
        Pages.click(switch)
        assertTrue(switch.isSelected)
        // A second, separately opened page shows the switch selected as well, so the setting
        // outlives the fragment that changed it.
        val again = Pages.page<UserSettingFragment>(Pages.open(UserSettingFragment()))
        assertTrue(again.requireView().findViewById<View>(R.id.switch_background_voice).isSelected)
        // The title bar's left view finishes the host activity.
        Pages.click(page.mDatabind.includeTitle.titleBar.leftView)
        assertTrue(controller.get().isFinishing)
    }
}
