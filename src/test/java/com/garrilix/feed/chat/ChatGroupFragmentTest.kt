package com.garrilix.feed.chat

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.test.Pages
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.ItemJumpHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatGroupFragmentTest {
    private lateinit var server: StubServer
    private lateinit var chat: ActivityController<BaseReplaceFragmentActivity>
    private lateinit var page: ChatGroupFragment
    private val rv get() = page.requireView().findViewById<RecyclerView>(R.id.rv_message)
    private val items get() = (rv.adapter as MultiTypeAdapter).items

    @Before
    fun setUp() {
        server = Pages.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the group as a feed item does. */
    private fun open(type: Int) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ItemJumpHelper.jump(host, type, "群$type")
        chat = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        page = Pages.page(chat)
        Pages.waitUntil { items.isNotEmpty() }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** Drags the list down; Robolectric draws no frames, so the spinner's end never calls the listener: call it. */
    private fun pull() {
        val layout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        for ((action, y) in listOf(0 to 10f, 2 to 60f, 2 to 600f, 1 to 600f))
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        assertTrue(layout.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun showsGroupAndPullLoadsMore() {
        open(1)
        assertEquals("群1(128)", text(R.id.tv_group_name))
        assertEquals("1/3", text(R.id.tv_progress))
        assertEquals(4, items.size)
        server.chat.hasDeTx = 1
        pull()
        Pages.waitUntil { items.size == 6 }
        assertEquals("更早的消息", (items[0] as MessageLeftTextBean).msg)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.include_money_withdraw_progress).visibility)
    }
}
