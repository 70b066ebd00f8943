/*
 * Wraps each chat group endpoint in one coroutine request that stores its answer in a LiveData the
 * page observes. requestPageData should run first because it stores the group type that every
 * later request sends as group_type, unless a call passes its own value. A set of in-flight paths
 * backs the is…() checks. A successful red open or newer-red take cancels the timer that
 * startRedExpireTimer started.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.chat_group.ChatGroupMessageListBean
import com.garrilix.common.bean.chat_group.ChatGroupNewerRedBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiClient
import com.garrilix.common.network.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LoadingDialogHelper

/** The chat group's requests, one endpoint each; the group type comes with the page request. */
class ChatGroupViewModel : ViewModel() {
    val pageData = MutableLiveData<Resource<ChatGroupPageBean>>()
    val pageRefreshData = MutableLiveData<ChatGroupPageRefreshBean>()
    val randomMessageData = MutableLiveData<ChatGroupMessageListBean?>()
    val nextRedData = MutableLiveData<ChatGroupMessageListBean?>()
    val feedMessageData = MutableLiveData<ChatGroupMessageListBean>()
    /** Replies to a sent message. */
    val messageBackData = MutableLiveData<ChatGroupMessageListBean>()
    val takeRedResultData = MutableLiveData<ChatGroupResultBean>()
    val newerRedExpireData = MutableLiveData<ChatGroupNewerRedBean>()
    val newerRedResultData = MutableLiveData<ChatGroupResultBean>()
    /** True when a tapped red was not taken within RED_EXPIRE_MS. */
    val redExpireData = MutableLiveData<Boolean>()
    val inputContent = MutableLiveData("")
    val userMoney = MutableLiveData("0.00")
    /**
     * Set only by requestPageData. Until then, requests send an empty group_type.
     */
    private var groupType = ""
    /**
     * Holds the endpoint paths whose calls have not yet returned.
     */
    private val running = mutableSetOf<String>()
    private var expireJob: Job? = null

    fun isRequestingRandomMessage() = "random" in running
    fun isRequestingFeedMessage() = "feed" in running
    fun isOpeningRed() = "open_red" in running
    fun isCheckingNewerRed() = "newer_check" in running
    fun isTakingNewerRed() = "newer_take" in running

    /**
     * Posts the answer through onOk on success. On failure, the default onFail shows the error as
     * a toast. The loading flag only dismisses the shared loading dialog when the call ends, so
     * showing it is the caller's job.
     */
    private fun <T> request(
        path: String, type: Class<T>, params: Map<String, Any?> = emptyMap(), loading: Boolean = false,
        onFail: (Throwable) -> Unit = { ToastHelper.showToast(it.message) }, onOk: (T?) -> Unit
    ) {
        running += path
        viewModelScope.launch {
            // In Map plus, the right side wins, so a group_type in params overrides the stored
            // one. For example, stored "a" with params group_type "b" sends "b".
            val result = ApiClient.call("/api/chat/$path", mapOf("group_type" to groupType) + params, type)
            // Removed before either callback runs, so a callback sees the path as no longer
            // running.
            running -= path
            if (loading) LoadingDialogHelper.dismiss()
            result.onSuccess(onOk).onFailure(onFail)
        }
    }

    fun requestPageData(refreshType: String, groupType: String, callPosition: Int?) {
        this.groupType = groupType
        // Loading and error both keep the previously shown data, so the page can stay filled while
        // it refreshes.
        pageData.value = Resource.loading(pageData.value?.data)
        request("page", ChatGroupPageBean::class.java, mapOf("refresh_type" to refreshType),
            onFail = { pageData.value = Resource.error(it.message, pageData.value?.data) }) { pageData.value = Resource.success(it) }
    }

    fun refreshPageInfo() = request("refresh", ChatGroupPageRefreshBean::class.java) { pageRefreshData.value = it }

    /**
     * Passes its own group type, which replaces the stored one for this call only.
     */
    fun requestRandomMessage(groupType: String, msgType: String) =
        request("random", ChatGroupMessageListBean::class.java, mapOf("group_type" to groupType, "msg_type" to msgType)) {
            randomMessageData.value = it
        }

    fun requestNextRed(groupType: String) =
        request("next_red", ChatGroupMessageListBean::class.java, mapOf("group_type" to groupType)) { nextRedData.value = it }

    fun requestFeedMessage() = request("feed", ChatGroupMessageListBean::class.java) { feedMessageData.value = it }

    fun reportSendMessage(groupType: String) =
        request("send", ChatGroupMessageListBean::class.java, mapOf("group_type" to groupType)) { messageBackData.value = it }

    fun openRedEnvelope(hongbaoId: String, groupType: String) =
        request("open_red", ChatGroupResultBean::class.java, mapOf("hongbao_id" to hongbaoId, "group_type" to groupType), true) {
            // Stops the expiry wait, so redExpireData does not turn true after a successful open.
            expireJob?.cancel()
            takeRedResultData.value = it
        }

    fun checkNewerRedExpire() =
        request("newer_check", ChatGroupNewerRedBean::class.java, loading = true) { newerRedExpireData.value = it }

    fun takeNewerRed() = request("newer_take", ChatGroupResultBean::class.java, loading = true) {
        expireJob?.cancel()
        newerRedResultData.value = it
    }

    /** Starts the wait for the tapped red; redExpireData turns true if no take ends it first. */
    fun startRedExpireTimer() {
        // Restarting replaces any running wait, so only the newest tapped red can expire.
        expireJob?.cancel()
        // Resets the flag so that an earlier expiry does not carry over to the new red.
        redExpireData.value = false
        expireJob = viewModelScope.launch {
            delay(RED_EXPIRE_MS)
            redExpireData.value = true
        }
    }

    companion object {
        const val RED_EXPIRE_MS = 30_000L
    }
}
