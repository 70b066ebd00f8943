/*
 * Holds one withdrawal in withdrawInfo and answers the screen through LiveData events that the
 * screen observes to open each dialog. doWithdraw sets the withdrawal, clear and onBindCancelled
 * drop it, and check does nothing while it is null. init must run before a check can open the
 * phone auth page, since that page is started from the stored activity.
 */
package com.common.withdraw.tixian

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.WithdrawCheckBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.ui.fragment.MessageAuthFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import kotlinx.coroutines.launch

/**
 * The withdraw flow: doWithdraw -> big-amount notice -> the server's check (tip, pay bind, phone
 * verify or money ready) -> onContinue once the ATM dialog's ad has closed.
 */
abstract class WithdrawBaseViewModel : ViewModel() {
    /**
     * Events are set with value, not postValue, because request's callbacks run in viewModelScope
     * on the main thread.
     */
    val infoEvent = MutableLiveData<Any>()
    val bigWithdrawEvent = MutableLiveData<Boolean>()
    val bigVerifyEvent = MutableLiveData<Boolean>()
    val payBindEvent = MutableLiveData<Int>()
    val tipEvent = MutableLiveData<Boolean>()
    val moneyReadyEvent = MutableLiveData<Boolean>()
    var withdrawInfo: WithdrawInfoBean? = null
    private var verified = false
    private var payType = 0
    private var activity: Activity? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun isVerified() = verified

    fun setVerified(verified: Boolean) {
        this.verified = verified
    }

    fun doWithdraw(info: WithdrawInfoBean) {
        withdrawInfo = info
        // No server call happens yet; the check starts only through checkVerify, onVerifyPassed or
        // a confirmed bind.
        bigWithdrawEvent.value = true
    }

    fun onVerifyPassed() = check(false)

    /** Goes on when the server knows the phone, else opens the phone auth page (its UserVerityEvent comes back). */
    fun checkVerify() = check(true)

    /**
     * Binds the pay type kept from the last payBind answer, then checks again; a failed bind only
     * shows the toast.
     */
    fun onBindConfirmed() = request("/api/withdraw/bind", mapOf("pay_type" to payType), Any::class.java) { onVerifyPassed() }

    fun onBindCancelled() {
        withdrawInfo = null
    }

    abstract fun onContinue(info: WithdrawInfoBean?)

    fun clear() {
        withdrawInfo = null
        activity = null
    }

    private fun check(verifying: Boolean) {
        val info = withdrawInfo ?: return
        request("/api/withdraw/check", mapOf("money" to info.money), WithdrawCheckBean::class.java) {
            // A null answer, or a status outside the four below, sets no event. On bigVerify,
            // checkVerify opens the auth page, while onVerifyPassed only sets bigVerifyEvent.
            when (it?.status) {
                "tip" -> tipEvent.value = true
                "payBind" -> {
                    payType = it.pay_type
                    payBindEvent.value = payType
                }
                "bigVerify" -> if (verifying) {
                    BaseReplaceFragmentActivity.start(MessageAuthFragment.newInstance(), activity, null)
                } else {
                    bigVerifyEvent.value = true
                }
                "ready" -> moneyReadyEvent.value = true
            }
        }
    }

    /**
     * On failure, the exception's message is toasted and onError runs. A call cancelled because
     * the model was cleared runs neither, since ApiClient.call rethrows cancellation.
     */
    protected fun <T> request(path: String, params: Map<String, Any?>, type: Class<T>, onError: () -> Unit = {}, onDone: (T?) -> Unit) {
        viewModelScope.launch {
            ApiClient.call(path, params, type)
                .onSuccess(onDone)
                .onFailure {
                    ToastHelper.showToast(it.message)
                    onError()
                }
        }
    }
}
