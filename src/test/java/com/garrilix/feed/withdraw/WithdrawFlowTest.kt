/*
 * Exercises the withdraw dialog that WithdrawEntryHelper opens over a plain page, with a
 * StubServer supplying balance, amount grid, payout rules and phone auth. Each test sets the
 * balance through open, taps a grid cell and the withdraw button, then polls popups, child dialog
 * fragments and server state as the flow moves through ads, tasks, verification, binding and
 * payout. Looper time is advanced by hand wherever the flow waits on delays or animations. The
 * close callback and an EventBus subscriber on the test itself record side effects for the
 * assertions.
 */
package com.garrilix.feed.withdraw

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.common.withdraw.dialog.AtmWithDrawADDialogFragment
import com.common.withdraw.dialog.WithdrawSelectPayTypeDialog
import com.garrilix.common.dialog.VerifyDialog
import com.garrilix.common.event.RefreshWithdrawEvent
import com.garrilix.common.network.ApiClient
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.R
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import com.garrilix.feed.ui.fragment.MessageAuthFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.test.Pages
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SpUtils
import unnamed.UserInfoManager
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WithdrawFlowTest {
    private lateinit var server: StubServer
    /**
     * Null until open runs, so teardown destroys only a host that was actually built.
     */
    private var host: ActivityController<BaseReplaceFragmentActivity>? = null
    private lateinit var page: FeedWithdrawFragment
    /**
     * Set by the close callback passed to startWithdraw.
     */
    private var closed = false
    /**
     * Counts RefreshWithdrawEvent posts, but only while this test instance is registered on
     * EventBus.
     */
    private var refreshed = 0

    @Subscribe
    fun onRefresh(event: RefreshWithdrawEvent) {
        refreshed++
    }

    @Before
    fun setUp() {
        // Robolectric reports windows as not shown unless told, and Lottie plays only in a shown window.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        server = Pages.startServer()
        // Every test starts with the shared UserInfoManager's nickname reset to the guest value.
        UserInfoManager.getInstance().nickName = "游客"
    }

    @After
    fun tearDown() {
        host?.destroy()
        server.stop()
        // Clearing the property keeps the visible-window setting from carrying over into other
        // test classes.
        System.clearProperty("robolectric.areWindowsMarkedVisible")
    }

    /** Opens the withdraw dialog over a page with this balance; waits for the amount grid. */
    private fun open(balance: String) {
        // The balance is set on the server before the dialog opens, so the first load shows it,
        // for example "0.50" for open("0.50").
        server.state.money = BigDecimal(balance)
        host = Pages.open(Fragment())
        // A plain Fragment page acts as host. The 0.0, 0, 0 arguments are passed as they stand,
        // and the lambda marks closed when the flow ends.
        WithdrawEntryHelper.instance.startWithdraw(host!!.get(), Pages.page(host!!), 0.0, 0, 0) { closed = true }
        page = FeedWithdrawFragment.getInstance()
        // Waits until the fragment has a view and the grid has bound position 3, which means four
        // amount cells exist.
        Pages.waitUntil { page.view != null && (view(R.id.recycler) as RecyclerView).findViewHolderForAdapterPosition(3) != null }
    }

    private fun view(id: Int): View = page.requireView().findViewById(id)!!
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun cell(i: Int) = (view(R.id.recycler) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    private fun popup(id: Int): TextView? = ShadowDialog.getLatestDialog().findViewById(id)
    /**
     * Returns the amount text of the first added AtmWithDrawADDialogFragment, or null when none is
     * added. This makes it a polling signal for the payout step.
     */
    private fun atmMoney() = page.childFragmentManager.fragments.filterIsInstance<AtmWithDrawADDialogFragment>()
        .firstOrNull { it.isAdded }?.view?.findViewById<TextView>(R.id.tv_atm_money)?.text?.toString()
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Selects a grid cell and then presses withdraw, which is the entry point of every flow below.
     */
    private fun withdraw(item: Int) {
        Pages.click(cell(item))
        Pages.click(view(R.id.withdraw_button))
    }

    @Test
    fun showsBalanceGridSelectionAndTabs() {
        open("0.50")
        assertEquals("0.50", text(R.id.money_text))
        assertEquals("立即提现", text(R.id.withdraw_button))
        Pages.click(cell(1))
        // Selection is exclusive, so after tapping cell 1 only that cell of the four is selected.
        assertEquals(listOf(false, true, false, false), (0..3).map { cell(it).isSelected })
        // Cell 1 changes the button label and gives it a start drawable.
        assertEquals("快速赚钱", text(R.id.withdraw_button))
        assertTrue((view(R.id.withdraw_button) as TextView).compoundDrawablesRelative[0] != null)
        Pages.click(view(R.id.cash_tab))
        assertTrue(view(R.id.cash_tab).isSelected && view(R.id.cash_tab_icon).isSelected && !view(R.id.coin_tab).isSelected)
    }

    @Test
    fun shortBalanceEarnsCoinAfterAdTransition() {
        open("0.10")
        // At 0.10 the balance is short, so withdrawing shows an ad notice first. After 1000 ms the
        // server balance becomes 0.10 + 0.50 = 0.60, and kszqRemainNum is left at 2.
        withdraw(0)
        assertEquals("即将观看广告，看完领取奖励", popup(R.id.tv_ad_tip)!!.text)
        idle(1000)
        Pages.waitUntil { server.state.money.toPlainString() == "0.60" && ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_red_money) != null }
        assertEquals(2, server.withdraw.kszqRemainNum)
    }

    @Test
    fun shortBalanceWithNoPacketsLeftToastsAndCloses() {
        // With no packets remaining, the short-balance path toasts and ends through the close
        // callback.
        server.withdraw.kszqRemainNum = 0
        open("0.10")
        withdraw(0)
        assertEquals("今日红包已发放完", ShadowToast.getTextOfLatestToast())
        Pages.waitUntil { closed }
    }

    @Test
    fun missingVideosOpenTaskDialogUntilEnoughThenSubmit() {
        open("5.00")
        // With a balance of 5.00, cell 1 is a 1.00 withdrawal that needs 2 videos. Each watch tap
        // raises the count shown in the task text. After the second watch the payout dialog shows
        // 1.00, and the server records dayVideo 2 for that item.
        withdraw(1)
        assertTrue(popup(R.id.tv_task)!!.text.endsWith("提现1.00元需看2个视频，已看0个"))
        Pages.click(popup(R.id.btn_task_watch)!!)
        Pages.waitUntil { popup(R.id.tv_task)?.text?.endsWith("已看1个") == true }
        Pages.click(popup(R.id.btn_task_watch)!!)
        Pages.waitUntil { atmMoney() == "1.00" }
        assertEquals(2, server.withdraw.items[1].dayVideo)
    }

    @Test
    fun normalWithdrawalPaysAfterInterstitialAndReloadsBalance() {
        open("1.00")
        withdraw(0)
        // Cell 0 withdraws 0.30 from 1.00. Closing the payout dialog brings up the +0.3 popup, the
        // server balance becomes 0.70, and confirming reloads the page's balance to match.
        Pages.waitUntil { atmMoney() == "0.30" }
        Pages.click(page.childFragmentManager.fragments.filterIsInstance<AtmWithDrawADDialogFragment>()[0].requireView().findViewById(R.id.btn_atm_close)!!)
        Pages.waitUntil { popup(R.id.tv_pay_money)?.text?.toString() == "+0.3" }
        assertEquals("0.70", server.state.money.toPlainString())
        Pages.click(popup(R.id.btn_pay_ok)!!)
        Pages.waitUntil { text(R.id.money_text) == "0.70" }
    }

    @Test
    fun bigAmountVerifiesOnceThenPhoneAuthBringsFlowBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        SpUtils.putBoolean("KEY_MOBILE_AUTH_AGREE", true)
        // 30.00 with cell 2 triggers verification. The permission grant and KEY_MOBILE_AUTH_AGREE
        // prepared above let the phone-auth page proceed once it is opened.
        open("30.00")
        withdraw(2)
        val verify = ShadowDialog.getLatestDialog() as VerifyDialog
        assertEquals("大额提现需验证手机号", verify.findViewById<TextView>(R.id.tv_msg)!!.text.toString())
        Pages.click(verify.findViewById(R.id.verify_btn)!!)
        var started: Intent? = null
        // Polls the host's started-intent queue and keeps the first intent found, because the auth
        // page is started asynchronously after the verify tap.
        Pages.waitUntil { shadowOf(host!!.get()).nextStartedActivity?.also { started = it } != null }
        val auth = Pages.page<MessageAuthFragment>(Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, started).setup()).requireView()
        // Exactly one VerifyDialog is shown, so the verification prompt did not stack a second
        // copy.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is VerifyDialog })
        auth.findViewById<TextView>(R.id.inputNumberEt)!!.text = "13800138000"
        idle(1000)
        Pages.click(auth.findViewById(R.id.getCaptchaTv)!!)
        Pages.waitUntil { server.auth.codes.isNotEmpty() }
        // The code is read back from the server's issued codes. single() requires that exactly one
        // code was sent.
        auth.findViewById<TextView>(R.id.inputCodeEt)!!.text = server.auth.codes.values.single()
        idle(1000)
        Pages.click(auth.findViewById(R.id.btn_auth)!!)
        // After auth the flow returns by itself to the payout dialog at 20.00, and the server
        // marks the phone as verified.
        Pages.waitUntil { atmMoney() == "20.00" }
        assertTrue(server.state.phoneVerified)
    }

    @Test
    fun unboundAlipayOrWechatBindsAndGoesOn() {
        // With payBound false, the payout fails with a binding prompt. Confirming binds the
        // account on the server, and the flow continues to the 0.30 payout.
        server.withdraw.payBound = false
        open("1.00")
        withdraw(0)
        Pages.waitUntil { popup(R.id.title_text)?.text?.toString() == "支付宝打款失败" }
        Pages.click(popup(R.id.confirm_btn)!!)
        Pages.waitUntil { atmMoney() == "0.30" }
        assertTrue(server.withdraw.payBound)
        server.withdraw.payBound = false
        // payType 1 selects the other binding prompt for the second round.
        server.withdraw.payType = 1
        withdraw(0)
        Pages.waitUntil { popup(R.id.title_text)?.text?.toString() == "微信打款失败" }
        // The first round's payout dialog is dismissed so that atmMoney cannot report its stale
        // 0.30 as the second round's result.
        page.childFragmentManager.fragments.filterIsInstance<AtmWithDrawADDialogFragment>().forEach { it.dismiss() }
        Pages.click(popup(R.id.confirm_btn)!!)
        Pages.waitUntil { server.withdraw.payBound && atmMoney() == "0.30" }
    }

    @Test
    fun balanceShortOnServerShowsTip() {
        open("1.00")
        // The balance is lowered on the server after the page has loaded 1.00. The request is
        // therefore refused by the server, which shows the insufficient-balance tip.
        server.state.money = BigDecimal("0.10")
        withdraw(0)
        Pages.waitUntil { popup(R.id.title_text)?.text?.toString() == "账户红包余额不足" }
    }

    @Test
    fun ruleAndDetailOpenWebPagesAndCloseRefreshes() {
        // The test registers itself so onRefresh counts the event that closing posts. It
        // unregisters before the assertion.
        EventBus.getDefault().register(this)
        open("1.00")
        Pages.click(view(R.id.rule_text))
        val rule = shadowOf(host!!.get()).nextStartedActivity
        // The rule link carries both a URL and a title extra into the web page.
        assertEquals("https://h5.example/withdraw/rule.html" to "提现规则", rule.getStringExtra("Url") to rule.getStringExtra("Title"))
        Pages.click(view(R.id.detail_text))
        assertEquals(WebViewActivity::class.java.name, shadowOf(host!!.get()).nextStartedActivity.component!!.className)
        Pages.click(view(R.id.close_btn))
        Pages.waitUntil { closed }
        EventBus.getDefault().unregister(this)
        assertTrue(refreshed > 0)
    }

    @Test
    fun redPacketResultPlaysAnimationThenReloads() {
        open("0.10")
        withdraw(0)
        idle(1000)
        // 0.10 plus the +0.50 packet gives 0.60. The red packet layout shows both values, then
        // hides once the balance text reads 0.60.
        Pages.waitUntil { popup(R.id.tv_red_money)?.text?.toString() == "+0.50" }
        Pages.click(popup(R.id.btn_red_take)!!)
        assertEquals("+0.50" to "0.60", text(R.id.red_money_text) to text(R.id.red_value_text))
        // Each poll advances the clock by 100 ms, so the animation runs until the layout is GONE.
        Pages.waitUntil { idle(100); view(R.id.red_packet_layout).visibility == View.GONE && text(R.id.money_text) == "0.60" }
    }

    @Test
    fun selectPayTypeReportsCancelAlipayOrWechat() {
        open("1.00")
        val results = mutableListOf<Int>()
        // Three dialogs report three results: cancel gives 0, confirming the default gives 2, and
        // confirming after picking opt_wechat gives 1.
        repeat(3) { i ->
            XPopup.Builder(page.requireActivity()).asCustom(WithdrawSelectPayTypeDialog(page.requireActivity(), 1.0) { results += it }).show()
            if (i == 2) Pages.click(popup(R.id.opt_wechat)!!)
            Pages.click(popup(if (i == 0) R.id.cancel_btn else R.id.confirm_btn)!!)
        }
        assertEquals(listOf(0, 2, 1), results)
    }

    @Test
    fun serverNeverGoesBelowZeroAndCountsDailyWithdrawals() = runBlocking {
        server.state.money = BigDecimal("0.50")
        val short = runCatching { ApiClient.post("/api/withdraw/do", mapOf("money" to "1.00"), Any::class.java) }
        // Asking for 1.00 from 0.50 is refused, and the balance stays at 0.50.
        assertEquals("余额不足" to "0.50", short.exceptionOrNull()?.message to server.state.money.toPlainString())
        server.state.money = BigDecimal("10.00")
        repeat(3) { ApiClient.post("/api/withdraw/do", mapOf("money" to "0.30"), Any::class.java) }
        val fourth = runCatching { ApiClient.post("/api/withdraw/do", mapOf("money" to "0.30"), Any::class.java) }
        // Three 0.30 withdrawals take 10.00 down to 9.10. The fourth is refused with the
        // daily-limit message, and the balance stays at 9.10.
        assertEquals("今日提现次数已用完" to "9.10", fourth.exceptionOrNull()?.message to server.state.money.toPlainString())
    }
}
