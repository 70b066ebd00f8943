/*
 * Robolectric tests for the phone verification page. They drive MessageAuthFragment through its
 * views against a stub server that is started for each test. Each test opens the page lazily
 * through Pages and taps views after moving the main looper's clock on. It then checks toasts,
 * preferences, posted EventBus events and the server's recorded state. The Events subscriber is
 * registered before each test and unregistered after it, so got holds only that test's events.
 */
package com.garrilix.feed.auth

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.event.AuthCloseEvent
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.R
import com.garrilix.feed.ui.fragment.MessageAuthFragment
import com.garrilix.test.Pages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.SpUtils
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessageAuthFragmentTest {
    private lateinit var server: StubServer
    /**
     * Lazy, so the page opens only when a test first touches it, which is after setUp has started
     * the server.
     */
    private val controller by lazy { Pages.open(MessageAuthFragment.newInstance()) }
    private val page by lazy { Pages.page<MessageAuthFragment>(controller) }
    private val events = Events()
    private val phone = "13800138000"

    /**
     * Collects every UserVerityEvent and AuthCloseEvent posted while it is registered.
     */
    class Events {
        val got = mutableListOf<Any>()
        @Subscribe fun on(e: UserVerityEvent) { got += e }
        @Subscribe fun on(e: AuthCloseEvent) { got += e }
    }

    @Before
    fun setUp() {
        server = Pages.startServer()
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        server.stop()
    }

    /**
     * The !! fails the test at once if the page's layout lacks the id.
     */
    private fun <T : android.view.View> v(id: Int): T = page.requireView().findViewById<T>(id)!!

    /** Taps after the click aspect's 500 ms window. */
    private fun tap(id: Int) {
        // idleFor also runs the main-looper tasks that fall due in that second. In the captcha
        // test this is what moves the label from 60s to 59s before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        Pages.click(v(id))
    }

    /**
     * Passes once the newest toast's text equals the given text; an earlier toast with the same
     * text would satisfy it too.
     */
    private fun toast(text: String) = Pages.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun captchaCountsDownAndBlocksResend() {
        v<TextView>(R.id.inputNumberEt).text = phone
        tap(R.id.getCaptchaTv)
        toast("获取验证码成功！")
        val label = v<TextView>(R.id.getCaptchaTv)
        assertEquals("重新获取60s", label.text.toString())
        // This tap falls inside the countdown, so it must send no second request (captchaRequests
        // stays 1) and show no progress dialog.
        tap(R.id.getCaptchaTv)
        assertEquals("重新获取59s", label.text.toString())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // 61 seconds passes the 60-second countdown with a second to spare, so the label goes back
        // to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        assertEquals("获取验证码", label.text.toString())
        assertEquals(1, server.auth.captchaRequests)
    }

    @Test
    fun loginNeedsAgreementWhichTogglesFlagAndImage() {
        // Nothing has set KEY_MOBILE_AUTH_AGREE in this test yet, so login stops at the agreement
        // toast.
        tap(R.id.btn_auth)
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast())
        val agree = v<ImageView>(R.id.btn_agree)
        tap(R.id.btn_agree)
        assertTrue(SpUtils.getBoolean("KEY_MOBILE_AUTH_AGREE", false))
        assertEquals(R.mipmap.icon_select, shadowOf(agree.background).createdFromResId)
        tap(R.id.btn_agree)
        assertFalse(SpUtils.getBoolean("KEY_MOBILE_AUTH_AGREE", false))
        assertEquals(R.mipmap.icon_unselect, shadowOf(agree.background).createdFromResId)
        // The third tap leaves the flag set, and a freshly opened page must read it and show the
        // selected image.
        tap(R.id.btn_agree)
        val again = Pages.page<MessageAuthFragment>(Pages.open(MessageAuthFragment.newInstance()))
        assertEquals(R.mipmap.icon_select, shadowOf(again.requireView().findViewById<ImageView>(R.id.btn_agree).background).createdFromResId)
    }

    @Test
    fun loginChecksCodeThenVerifiesAndFinishes() {
        // The agreement is preset so that login gets past it to the code and phone checks.
        SpUtils.putBoolean("KEY_MOBILE_AUTH_AGREE", true)
        val number = v<TextView>(R.id.inputNumberEt)
        val code = v<TextView>(R.id.inputCodeEt)
        number.text = phone
        tap(R.id.getCaptchaTv)
        toast("获取验证码成功！")
        // Appending a digit turns the issued code into one the server never gave out.
        code.text = server.auth.codes[phone] + "0"
        tap(R.id.btn_auth)
        toast("验证码错误")
        number.text = ""
        tap(R.id.btn_auth)
        toast("请输入正确的手机号")
        number.text = phone
        code.text = server.auth.codes[phone]
        tap(R.id.btn_auth)
        toast("认证成功！")
        // single() also proves that exactly one event was posted, so no AuthCloseEvent came with
        // it.
        val event = events.got.single() as UserVerityEvent
        assertTrue(event.isVerified)
        assertNull(event.position)
        // A successful verification finishes the host activity.
        assertTrue(controller.get().isFinishing)
        assertTrue(server.state.phoneVerified)
    }

    @Test
    fun linksOpenAgreementPages() {
        val text = v<TextView>(R.id.protocolTv)
        // Each start is an offset in the protocol text where a four-character link sits, and
        // getSpans over start..start+4 must find exactly one ClickableSpan.
        for ((start, url, title) in listOf(
            Triple(6, "https://protocol.example/xieyi/sdyonghu/index.html?id=564", "用户协议"),
            Triple(11, "https://protocol.example/xieyi/yinsi/index.html?id=564", "隐私协议"),
        )) {
            (text.text as Spanned).getSpans(start, start + 4, ClickableSpan::class.java).single().onClick(text)
            // The span must start WebViewActivity with the page's url and title as extras.
            val intent = shadowOf(controller.get()).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("Url"))
            assertEquals(title, intent.getStringExtra("Title"))
        }
    }

    @Test
    fun backFinishesAndPostsClose() {
        tap(R.id.back)
        assertTrue(controller.get().isFinishing)
        // Going back must post exactly one event, a closing AuthCloseEvent.
        assertTrue((events.got.single() as AuthCloseEvent).isClosed)
    }

    @Test
    fun progressWithoutNetworkOnlyToasts() {
        val manager = page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, showProgress must toast instead of showing a dialog.
        // getLatestDialog returning null means no dialog was shown at any point in this test.
        shadowOf(manager).setActiveNetworkInfo(null)
        page.showProgress("加载中...", true)
        assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
