/*
 * Drives MainActivity's home screen against a StubServer that each test starts and reconfigures
 * through its state, home and withdraw fields. Tests change server data, launch the activity, wait
 * on the main looper for rows, then click views and assert on texts, toasts and started intents.
 * Started intents are read through Robolectric's queue, so each one can be checked only once.
 * Every launched controller is kept so teardown can stop it before the server goes down.
 */
package com.garrilix.feed.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.event.RefreshWithdrawEvent
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.MainActivity
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.ui.fragment.FeedHomeFragment
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import com.garrilix.feed.ui.fragment.UserSettingFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.test.Pages
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SpUtils
import unnamed.UserInfoManager
import unnamed.WechatLoginHelper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedHomeTest {
    /**
     * Assigned in setUp, so it is available before any launch.
     */
    private lateinit var server: StubServer
    /**
     * Each launch appends its controller here; apps[0] is the first MainActivity launched in the
     * test.
     */
    private val apps = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        server = Pages.startServer()
        // The presenter is reached through a shared instance, so its shown list is emptied before
        // each test; the login test expects it to hold exactly one entry afterwards.
        InterFullSinglePresenter.getInstance(null).shown.clear()
    }

    @After
    fun tearDown() {
        // Walks every launched activity through pause, stop and destroy before the server is
        // stopped.
        apps.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * Records the controller for teardown and waits until a fragment sits in the content
     * container, so callers can look up its views right away.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { apps += it }.get()
        .also { app -> Pages.waitUntil { app.supportFragmentManager.findFragmentById(android.R.id.content) != null } }
    /**
     * Advances the paused main looper's clock by ms, which runs tasks posted with delays up to
     * that point.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.rv_red_paper)
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.loaded() = Pages.waitUntil { list().childCount > 0 }
    /**
     * The !! fails the test when the row at that adapter position is not currently laid out.
     */
    private fun MainActivity.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so a second call yields the
     * next one, or null when none is left.
     */
    private fun MainActivity.started(): Intent? = shadowOf(this).nextStartedActivity
    /**
     * Asserts that the intent opens ChatGroupFragment through BaseReplaceFragmentActivity, then
     * returns the chat_group_type and chat_group_name from its argument bundle.
     */
    private fun Intent.group(): Pair<Int, String?> {
        assertEquals(ChatGroupFragment::class.java.name, getStringExtra(BaseReplaceFragmentActivity.EXTRA_FRAGMENT))
        return getBundleExtra(BaseReplaceFragmentActivity.EXTRA_ARGUMENTS)!!.let { it.getInt("chat_group_type") to it.getString("chat_group_name") }
    }

    @Test
    fun showsUserAndGroups_retriesAfterError_resumeRefreshesHeaderOnly() {
        // Points the app at port 1 on loopback, where the connection is expected to fail, so that
        // the first load ends in the error layout.
        System.setProperty("garrilix.server", "http://127.0.0.1:1/")
        val app = launch()
        Pages.waitUntil { app.findViewById<View>(R.id.ll_error).visibility == View.VISIBLE }
        // Repointing before the retry tap lets the retried load reach the StubServer, as
        // app.loaded() then confirms.
        System.setProperty("garrilix.server", "http://127.0.0.1:${server.port()}/")
        Pages.click(app.findViewById(R.id.tv_retry))
        app.loaded()
        assertEquals("游客", app.text(R.id.tv_user_name))
        assertEquals("余额 0.0 元", app.text(R.id.tv_user_money))
        assertEquals("每日红包群", app.row(1).findViewById<TextView>(R.id.tv_group_name).text.toString())
        // Both the nickname and the group list are changed on the server before the pause and
        // resume. The test name says that resume refreshes only the header, and the adapter count
        // is then checked against 3.
        server.state.nickname = "小明"
        server.home.groups.removeAt(0)
        apps[0].pause().resume()
        Pages.waitUntil { app.text(R.id.tv_user_name) == "小明" }
        assertEquals(3, app.list().adapter!!.itemCount)
    }

    @Test
    fun firstLaunchWechatLogin_thenInterstitial_thenJumpOncePerInstall() {
        // With cpadSwitchMrscjrsy set to 1, the shown list is expected to end up as exactly
        // [10016].
        server.home.cpadSwitchMrscjrsy = 1
        val app = launch().apply { loaded() }
        // Moves the clock past WechatLoginHelper.WECHAT_TRIP_MS so the delayed login result is
        // delivered.
        idle(WechatLoginHelper.WECHAT_TRIP_MS)
        Pages.waitUntil { ShadowToast.getTextOfLatestToast() == "微信登录成功" }
        assertEquals("微信用户", app.text(R.id.tv_user_name))
        assertEquals("https://thirdwx.example/head/132", UserInfoManager.getInstance().avatar)
        assertEquals(listOf(10016), InterFullSinglePresenter.getInstance(null).shown)
        assertEquals(1 to "新人红包群", app.started()!!.group())
        // The second launch starts no activity only after the server has recorded guideSeen, which
        // makes the jump happen once per install.
        Pages.waitUntil { server.home.guideSeen }
        val again = launch().apply { loaded() }
        assertNull(again.started())
    }

    @Test
    fun failedWechatLoginStillJumps() {
        // A null wxNickname leads to the failure toast, yet the jump to the group still happens
        // and the name stays at the guest value.
        server.home.wxNickname = null
        val app = launch().apply { loaded() }
        idle(WechatLoginHelper.WECHAT_TRIP_MS)
        Pages.waitUntil { ShadowToast.getTextOfLatestToast() == "微信登录失败" }
        assertEquals(1 to "新人红包群", app.started()!!.group())
        assertEquals("游客", app.text(R.id.tv_user_name))
    }

    @Test
    fun tappingGroupMarksItAndOpensChat_secondTapWithinIntervalOpensNothing() {
        // Clearing KEY_IS_FIRST_ENTER skips the first-launch login and jump, so the only started
        // intent is the one from the tap.
        SpUtils.putBoolean("KEY_IS_FIRST_ENTER", false)
        val app = launch().apply { loaded() }
        assertEquals(View.VISIBLE, app.row(1).findViewById<View>(R.id.iv_new).visibility)
        Pages.click(app.row(1))
        assertEquals(View.GONE, app.row(1).findViewById<View>(R.id.iv_new).visibility)
        assertEquals(2 to "每日红包群", app.started()!!.group())
        // The second tap comes 100 ms after the first and opens nothing. The third comes 600 ms
        // after the first and opens the chat again, so the tap interval lies between those two
        // values.
        idle(100)
        Pages.click(app.row(1))
        assertNull(app.started())
        idle(500)
        Pages.click(app.row(1))
        assertEquals(2 to "每日红包群", app.started()!!.group())
    }

    @Test
    fun kefuSettingsAndWithdrawOpenTheirPages() {
        SpUtils.putBoolean("KEY_IS_FIRST_ENTER", false)
        // With totalNum at 0, the withdraw tap adds FeedWithdrawFragment instead of taking the
        // toast-and-jump path of the next test.
        server.home.totalNum = 0
        val app = launch().apply { loaded() }
        Pages.click(app.findViewById(R.id.tv_kefu))
        val web = app.started()!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(server.home.kefuUrl, web.getStringExtra("Url"))
        Pages.click(app.findViewById(R.id.tv_setting))
        assertEquals(UserSettingFragment::class.java.name, app.started()!!.getStringExtra(BaseReplaceFragmentActivity.EXTRA_FRAGMENT))
        Pages.click(app.findViewById(R.id.tv_withdraw))
        val home = Pages.page<FeedHomeFragment>(apps[0])
        // FeedWithdrawFragment.getInstance() returns one shared instance, so contains() looks for
        // that exact object among the home fragment's children.
        Pages.waitUntil { home.childFragmentManager.fragments.contains(FeedWithdrawFragment.getInstance()) }
    }

    @Test
    fun withdrawWithTaskUnfinishedTellsRedsLeftAndOpensFirstGroup() {
        SpUtils.putBoolean("KEY_IS_FIRST_ENTER", false)
        val app = launch().apply { loaded() }
        Pages.click(app.findViewById(R.id.tv_withdraw))
        assertEquals("余额0.0元，再领10个红包即可提现", ShadowToast.getTextOfLatestToast())
        assertEquals(1 to "新人红包群", app.started()!!.group())
        assertFalse(Pages.page<FeedHomeFragment>(apps[0]).childFragmentManager.fragments.any { it is FeedWithdrawFragment })
    }

    @Test
    fun refreshWithdrawEventRefreshesHeader() {
        val app = launch().apply { loaded() }
        // A credit of 1.50 appears as "1.5" in the header, so the display drops the trailing zero.
        server.state.credit(java.math.BigDecimal("1.50"))
        EventBus.getDefault().post(RefreshWithdrawEvent())
        Pages.waitUntil { app.text(R.id.tv_user_money) == "余额 1.5 元" }
    }
}
