/*
 * Robolectric tests for the chat group page, opened the way a feed item opens it and run against a
 * stub server restarted for each test. Helpers move the main looper's clock, find rows by adapter
 * position after scrolling, tap red envelopes and walk a started result page back to the chat
 * page. Tests set fields on the stub server's chat, home and state objects before opening the
 * page. They then check the adapter's items, row labels, dialogs, toasts, the recorded ad ids and
 * the server's money.
 */
package com.garrilix.feed.chat

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.event.ChatGroupFinishEvent
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupResultFragment
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import com.garrilix.feed.ui.fragment.NineLotteryFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.test.Pages
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.ItemJumpHelper
import java.math.BigDecimal
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatGroupFragmentTest {
    private lateinit var server: StubServer
    private lateinit var chat: ActivityController<BaseReplaceFragmentActivity>
    private lateinit var page: ChatGroupFragment
    private val rv get() = page.requireView().findViewById<RecyclerView>(R.id.rv_message)
    /**
     * Assumes the list's adapter is a MultiTypeAdapter; the cast fails otherwise.
     */
    private val items get() = (rv.adapter as MultiTypeAdapter).items

    @Before
    fun setUp() {
        server = Pages.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the group as a feed item does. */
    private fun open(type: Int, loaded: () -> Boolean = { items.isNotEmpty() }) {
        // A bare Activity makes the jump. Its started intent is then built into a real
        // BaseReplaceFragmentActivity, because Robolectric does not launch started activities
        // itself.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ItemJumpHelper.jump(host, type, "群$type")
        chat = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        page = Pages.page(chat)
        // By default this waits for the first messages. A test expecting an empty list must pass
        // its own condition, or this wait would never pass.
        Pages.waitUntil(condition = loaded)
    }

    /**
     * Moves Robolectric's main-looper clock forward and runs every task that falls due in that
     * span, including countdown ticks.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** Drags the list down; Robolectric draws no frames, so the spinner's end never calls the listener: call it. */
    private fun pull() {
        val layout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // The list must be at its top, or the layout lets the list scroll instead of starting a
        // pull.
        rv.scrollToPosition(0)
        idle(10)
        // Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP. The jump
        // from y 60 to 600 drags far enough that releasing starts a refresh, which the assertion
        // then checks.
        for ((action, y) in listOf(0 to 10f, 2 to 60f, 2 to 600f, 1 to 600f))
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        assertTrue(layout.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun row(pos: Int): View {
        // RecyclerView creates holders only for rows near the visible area, so the row is scrolled
        // in and the test waits for its holder.
        rv.scrollToPosition(pos)
        Pages.waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps the red and lets the ad transition pass. */
    private fun tap(pos: Int) {
        Pages.click(row(pos).findViewById(R.id.ll_red))
        idle(1100)
    }

    private fun status(pos: Int) = row(pos).findViewById<TextView>(R.id.tv_status).text.toString()

    /**
     * indexOfFirst gives -1 when no loaded red envelope has that hb_type.
     */
    private fun redIndex(hbType: Int) = items.indexOfFirst { it is MessageLeftRedEnvelopeBean && it.hb_type == hbType }
    /**
     * This is the newest dialog shown, even if it has since been dismissed; it fails when no
     * dialog has been shown.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Null when the latest dialog lacks that view, which lets callers wait for a particular dialog
     * to appear.
     */
    private fun dialogText(id: Int) = dialog().findViewById<TextView>(id)?.text?.toString()
    /**
     * compareTo ignores scale, so a balance of 0.3 matches "0.30", where equals would not.
     */
    private fun money(m: String) = server.state.money.compareTo(BigDecimal(m)) == 0

    /** Closes the started result page and hands its result back; returns the money it showed. */
    private fun backFromResult(): String {
        val shadow = shadowOf(chat.get())
        // Waits for the chat page to start an activity whose fragment extra names
        // ChatGroupResultFragment.
        Pages.waitUntil { shadow.peekNextStartedActivityForResult()?.intent?.getStringExtra("fragment") == ChatGroupResultFragment::class.java.name }
        val started = shadow.nextStartedActivityForResult.intent
        // The test builds the result page from the started intent itself, because Robolectric
        // would not launch it.
        val result = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started).setup().get()
        val shown = result.findViewById<TextView>(R.id.tv_money).text.toString()
        Pages.click(result.findViewById(R.id.btn_back))
        // Handing the result page's code and intent back to the chat page runs its result
        // handling. The test then waits for the dialog that holds tv_balance.
        shadow.receiveResult(started, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        Pages.waitUntil { dialogText(R.id.tv_balance) != null }
        return shown
    }

    /**
     * Presses close on the latest dialog, the one with tv_balance that backFromResult waits for.
     */
    private fun closeArrived() = Pages.click(dialog().findViewById(R.id.btn_close))

    @Test
    fun showsGroupAndPullLoadsMore() {
        server.chat.groups[1]!!.messages.addAll(listOf(mapOf("type" to 3, "msg" to "我来了"), mapOf("type" to 5, "msg" to "?"), mapOf("type" to 4, "msg" to "广告")))
        open(1)
        assertEquals("群1(128)", text(R.id.tv_group_name))
        assertEquals("1/3", text(R.id.tv_progress))
        assertEquals(listOf(MessageLeftTextBean::class, MessageLeftRedEnvelopeBean::class, MessageLeftTextBean::class,
            MessageLeftRedEnvelopeBean::class, MessageRightTextBean::class, MessageLeftADBean::class), items.map { it!!::class })
        val red = items[3] as MessageLeftRedEnvelopeBean
        assertEquals(listOf<Any?>("r2", 1, 1, 1), listOf(red.hongbao_id, red.hb_type, red.hb_status, red.group_type))
        server.chat.hasDeTx = 1
        // Trims the older page to its last two messages and keeps their texts. After the pull they
        // must be the first two rows, making eight rows in all.
        val older = server.chat.groups[1]!!.older.apply { subList(0, size - 2).clear() }.map { it["msg"] }
        pull()
        Pages.waitUntil { items.size == 8 }
        assertEquals(older, items.take(2).map { (it as MessageLeftTextBean).msg })
        // With hasDeTx set to 1 before the pull, the withdraw progress view must be hidden after
        // the reload.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.include_money_withdraw_progress).visibility)
        // A second pull must end its refresh with the rows still at eight.
        pull()
        Pages.waitUntil { !page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing }
        assertEquals(8, items.size)
        // A ChatGroupFragment opened directly, rather than through ItemJumpHelper, must throw
        // IllegalAccessError.
        assertThrows(IllegalAccessError::class.java) { Pages.open(ChatGroupFragment().apply { arguments = bundleOf("chat_group_type" to 1) }) }
    }

    @Test
    fun emptyFirstPageLoadsToItsEnterAd() {
        server.chat.groups[2]!!.messages.clear()
        // Clearing the presenter's shown list first leaves only ad ids shown during this test.
        val ads = InterFullSinglePresenter.getInstance(null).shown.apply { clear() }
        // With no messages the default wait for rows would never pass, so this waits for the title
        // instead.
        open(2) { text(R.id.tv_group_name) == "群2(128)" }
        assertTrue(items.isEmpty() && 10014 in ads)
    }

    @Test
    fun redOpensThroughResultPageThenToastsItsState() {
        open(1)
        val pos = redIndex(1)
        tap(pos)
        assertEquals("0.30", backFromResult())
        assertEquals("余额：0.30元", dialogText(R.id.tv_balance))
        assertTrue(money("0.30"))
        assertEquals("已领取", status(pos))
        val red = items[pos] as MessageLeftRedEnvelopeBean
        // Each forced status from 2 to 5 turns a tap into a toast that names the status label.
        for ((state, word) in listOf(2 to "已领取", 3 to "已过期", 4 to "已失效", 5 to "已领完")) {
            red.hb_status = state
            tap(pos)
            assertEquals("该红包$word！", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun typeTwoRedsShowArrivedDialogInPlace() {
        open(2)
        // In group 2 the envelope's money dialog appears on the chat page itself, with no result
        // page.
        tap(1)
        Pages.waitUntil { dialogText(R.id.tv_money) == "+0.20元" }
        val direct = row(2).findViewById<View>(R.id.ll_red)
        // The second click finds the first claim still pending, so it must toast.
        synchronized(server.state) { // the server answers only after the second tap
            direct.performClick()
            direct.performClick()
        }
        assertEquals("该红包领取中，请勿重复领取！", ShadowToast.getTextOfLatestToast())
        // Two claims of 0.20 each bring the money to 0.40.
        Pages.waitUntil { money("0.40") && status(2) == "已领取" }
    }

    @Test
    fun newerRedIsTakenAndEverySecondReturnShowsInterstitial() {
        // With backFromResultAd at 2, the interstitial 10015 must show on the second return from
        // the result page and not on the first.
        server.chat.backFromResultAd = 2
        val ads = InterFullSinglePresenter.getInstance(null).shown.apply { clear() }
        open(1)
        tap(redIndex(1))
        backFromResult()
        closeArrived()
        assertFalse(10015 in ads)
        tap(redIndex(4))
        // The envelope with hb_type 4 pays 1.00 through the same result page.
        assertEquals("1.00", backFromResult())
        closeArrived()
        assertEquals(10015, ads.last())
        assertEquals("已领取", status(redIndex(4)))
    }

    @Test
    fun expiredNewerRedIsMarkedExpired() {
        // With newerExpireAt at 0, tapping the newer envelope must mark its row 已过期.
        server.chat.newerExpireAt = 0
        open(1)
        tap(1)
        Pages.waitUntil { status(1) == "已过期" }
    }

    @Test
    fun countdownAsksNextRedUntilNoneLeft() {
        // Group 3's first next envelope is set to 0.70 with 5 seconds. It must appear once the
        // first envelope's countdown goes from 3s to 2s and then runs out over two more seconds.
        server.chat.groups[3]!!.nextReds[0] = arrayOf("0.70", 5)
        open(3)
        assertEquals("领取红包 3s", status(1))
        idle(1000)
        assertEquals("领取红包 2s", status(1))
        idle(2000)
        Pages.waitUntil { items.size == 3 }
        assertEquals("领取红包 5s", status(2))
        tap(2)
        assertEquals("0.70", backFromResult())
        closeArrived()
        // After the last envelope, the page must toast that all envelopes are gone.
        Pages.waitUntil { ShadowToast.getTextOfLatestToast() == "红包已经被抢完了！" }
    }

    @Test
    fun randomMessagesArriveAndEverySecondBringsFeedAd() {
        server.chat.adMsgRate = 1
        server.chat.appearAdMsgNum = 2
        open(2)
        chat.pause().resume() // the page may load before its window shows; showing again starts the messages
        // Each second adds two rows here (4, then 6), and with adMsgRate 1 and appearAdMsgNum 2
        // the sixth row must be an ad.
        idle(1000)
        Pages.waitUntil { items.size == 4 }
        idle(1000)
        Pages.waitUntil { items.size == 6 }
        assertTrue(items[5] is MessageLeftADBean)
    }

    @Test
    fun sendsFromPageAndInputDialog() {
        open(2)
        idle(1000)
        val input = page.requireView().findViewById<View>(R.id.include_input)
        // An empty send must toast rather than send.
        Pages.click(input.findViewById(R.id.btn_send))
        assertEquals("请说出您要交流的内容", ShadowToast.getTextOfLatestToast())
        for (words in listOf("你好", "再见")) {
            idle(1000)
            // Tapping the input bar opens the input dialog. The first text is sent with the page's
            // button and the second with the dialog's own button.
            Pages.click(input)
            dialog().findViewById<EditText>(R.id.et_input).setText(words)
            Pages.click(if (words == "你好") input.findViewById(R.id.btn_send) else dialog().findViewById(R.id.btn_send))
        }
        // Two sends must reach the server, leaving seven rows.
        Pages.waitUntil { server.chat.sentCount == 2 && items.size == 7 }
        val own = items.filterIsInstance<MessageRightTextBean>()
        // Both own messages appear in sending order, and own rows carry the name 我.
        assertEquals(listOf("你好", "再见", "我"), own.map { it.msg } + own[0].name)
    }

    @Test
    fun lotteryChecksTasksThenDraws() {
        open(1)
        // Each round changes the stub, pulls to reload, waits for the refresh to end and idles
        // past the click window before tapping lottery.
        fun lottery(change: () -> Unit) {
            change()
            pull()
            Pages.waitUntil { !page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing }
            idle(1000)
            Pages.click(page.requireView().findViewById(R.id.tv_lottery))
        }
        lottery {}
        // With the defaults the tip dialog shows, asking for 2 more videos with 3 payouts left,
        // instead of the draw.
        assertEquals("再看2个视频即可打款\n今日剩余3次打款机会", dialogText(R.id.tv_tip))
        // userVideoNum 3 meets the video task and every prize is 0.70, so the draw must pay 0.70.
        lottery { server.chat.userVideoNum = 3; server.chat.prizes.fill("0.70") }
        val nine = chat.get().supportFragmentManager.findFragmentByTag("NineLotteryFragment") as NineLotteryFragment
        Pages.click(nine.requireView().findViewById(R.id.btn_draw))
        Pages.waitUntil { nine.childFragmentManager.findFragmentByTag("gold") != null }
        val gold = nine.childFragmentManager.findFragmentByTag("gold")!!.requireView()
        assertEquals("0.70元", gold.findViewById<TextView>(R.id.tv_gold).text.toString())
        Pages.click(gold.findViewById(R.id.btn_receive))
        Pages.waitUntil { page.requireView().findViewById<TextView>(R.id.tv_user_money).text.toString() == "余额：0.70元" }
        // With one payout per day and one already made above, the lottery must refuse with a
        // toast.
        lottery { server.chat.payoutsPerDay = 1 }
        assertEquals("今日打款机会已用完，请明日再来！", ShadowToast.getTextOfLatestToast())
        // With videoNum at 0 there is no payout task, even though payouts remain.
        lottery { server.chat.payoutsPerDay = 3; server.chat.videoNum = 0 }
        assertEquals("暂无现金打款任务！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withdrawWithTaskUnfinishedOnlyTellsRedsLeft() {
        open(1)
        Pages.click(page.requireView().findViewById(R.id.tv_withdraw))
        // Money 0.0 with ten envelopes still needed gives only a toast and no withdraw fragment.
        assertEquals("余额0.0元，再领10个红包即可提现", ShadowToast.getTextOfLatestToast())
        assertFalse(page.childFragmentManager.fragments.any { it is FeedWithdrawFragment })
    }

    @Test
    fun withdrawOpensDialogWithBalanceAndRefreshesAfter() {
        server.state.money = BigDecimal("1.50")
        // Setting totalNum to 0 lifts the envelope-count block seen in the test above, so the
        // withdraw dialog opens.
        server.home.totalNum = 0
        open(1)
        assertEquals("余额：1.50元", text(R.id.tv_user_money))
        Pages.click(page.requireView().findViewById(R.id.tv_withdraw))
        val withdraw = FeedWithdrawFragment.getInstance()
        Pages.waitUntil { withdraw.view?.findViewById<TextView>(R.id.money_text)?.text?.toString() == "1.50" }
        // The money changes while the dialog is open, and closing it must reload and show 0.50.
        server.state.money = BigDecimal("0.50")
        Pages.click(withdraw.requireView().findViewById(R.id.close_btn))
        Pages.waitUntil { text(R.id.tv_user_money) == "余额：0.50元" }
    }

    @Test
    fun finishEventOpensCurrentRed() {
        open(2)
        // With the server stopped, the tap can only fail with a toast.
        server.stop()
        tap(2)
        Pages.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The field now holds the new server, so tearDown stops the one that is still running.
        server = Pages.startServer()
        idle(1000)
        // Posting the finish event with this page's hashCode and the two ids must open the current
        // envelope: 0.20 is paid and its dialog shows.
        EventBus.getDefault().post(ChatGroupFinishEvent(page.hashCode(), 24002, 10001))
        Pages.waitUntil { money("0.20") && dialogText(R.id.tv_money) == "+0.20元" }
    }
}
