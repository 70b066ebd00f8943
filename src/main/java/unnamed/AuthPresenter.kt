package unnamed

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.ui.fragment.MessageAuthFragment
import kotlinx.coroutines.launch

/** Captcha and login requests of the phone auth page; answers come back to the page on the main thread. */
class AuthPresenter(activity: Activity?, private val fragment: MessageAuthFragment) {
    fun sendCaptcha(phone: String) = request("/api/auth/captcha", mapOf("phone" to phone)) { fragment.onCaptchaSent() }

    fun login(phone: String, code: String) =
        request("/api/auth/login", mapOf("phone" to phone, "code" to code)) { fragment.onAuthSuccess() }

    private fun request(path: String, params: Map<String, Any?>, done: () -> Unit) {
        fragment.showProgress(null, true)
        fragment.lifecycleScope.launch {
            ApiClient.call(path, params, Any::class.java)
                .onSuccess { done() }
                .onFailure { fragment.onAuthFailed(it.message) }
        }
    }
}
