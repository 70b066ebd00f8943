package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.network.ApiClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Stand-in for WeChat sign-in: no WeChat. login(position) answers as if the user agreed and came
 * back from WeChat WECHAT_TRIP_MS later (after the page's own first answers), posting BindWXEvent
 * with a code and that position; loginWithCode(code) asks the server stand-in for the user.
 */
class WechatLoginHelper(private val activity: Activity, private val callback: WechatLoginCallback) {
    private var position: String? = null

    fun login(position: String) {
        this.position = position
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getDefault().post(BindWXEvent("wx" + System.currentTimeMillis(), position))
        }, WECHAT_TRIP_MS)
    }

    fun getLoginPosition(): String? = position

    fun loginWithCode(code: String?) {
        MainScope().launch {
            ApiClient.call("/api/user/wechat_login", mapOf("code" to code), WechatBean::class.java)
                .onSuccess { callback.onWechatLoginSuccess(it) }
                .onFailure { callback.onWechatLoginFail(it.message) }
        }
    }

    companion object {
        const val WECHAT_TRIP_MS = 1000L
    }
}
