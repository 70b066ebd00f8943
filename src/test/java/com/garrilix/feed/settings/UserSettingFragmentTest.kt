package com.garrilix.feed.settings

import androidx.recyclerview.widget.RecyclerView
import com.garrilix.feed.R
import com.garrilix.feed.ui.dialog.Update1DialogFragment
import com.garrilix.feed.ui.fragment.UserSettingFragment
import com.garrilix.test.Pages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import android.widget.TextView
import android.view.View

@RunWith(RobolectricTestRunner::class)
class UserSettingFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Pages.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun showsServerRowsAndOpensUpdateDialog() {
        val page = Pages.page<UserSettingFragment>(Pages.open(UserSettingFragment()))
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_setting)
        Pages.waitUntil { (list.adapter?.itemCount ?: 0) == 5 }
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("检查更新", firstRow.findViewById<TextView>(R.id.tv_setting_text).text.toString())
        Pages.click(firstRow)
        var dialog: Update1DialogFragment? = null
        Pages.waitUntil {
            dialog = page.childFragmentManager.fragments.filterIsInstance<Update1DialogFragment>().firstOrNull()
            dialog?.isShowing == true
        }
        val content = dialog!!.requireDialog().window!!.decorView
        assertEquals("红包群新版1.0.1", content.findViewById<TextView>(R.id.exit_app_str).text.toString())
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.closeIv).visibility)
    }
}
