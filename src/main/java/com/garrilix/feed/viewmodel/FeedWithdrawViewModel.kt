/*
 * Drives the withdraw page on top of WithdrawBaseViewModel's request helper. It loads the page
 * data, keeps the item the user selected, and shows rewarded ads. A watched ad either credits a
 * red packet or counts a video toward the selected item's task. Each result is published through
 * its own LiveData event for the page to act on.
 */
package com.garrilix.feed.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import com.common.withdraw.tixian.WithdrawBaseViewModel
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.bean.RedPacketBean
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.common.bean.WithdrawPageBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.event.AdEventType
import unnamed.AdRequest
import unnamed.AdResultCallback
import unnamed.StatHelper

class FeedWithdrawViewModel : WithdrawBaseViewModel() {
    val pageData = MutableLiveData<WithdrawPageBean>()
    val taskVideoEvent = MutableLiveData<Boolean>()
    val withdrawFlag = MutableLiveData<Boolean>()
    val refreshEvent = MutableLiveData<Boolean>()
    val withdrawResult = MutableLiveData<WithdrawResult?>()
    val moneyChanged = MutableLiveData<WithdrawResult?>()
    val redPacket = MutableLiveData<RedPacketBean?>()
    /**
     * Must be set through selectItem before a task-video ad. Otherwise countTaskVideo sends
     * nothing.
     */
    var selectedItem: WithdrawItemBean? = null

    fun loadData() = request("/api/withdraw/page", emptyMap(), WithdrawPageBean::class.java) { pageData.value = it }

    fun refreshData() = loadData()

    fun selectItem(item: WithdrawItemBean) {
        selectedItem = item
    }

    fun logWithdraw() = StatHelper.onEvent("withdraw_feedback")

    @Suppress("DEPRECATION")
    fun jumpToSetting(activity: Activity, requestCode: Int) = activity.startActivityForResult(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)), requestCode
    )

    /** A rewarded ad; once watched the server credits a red packet (EARN_COIN) or counts a video on the selected item (WITHDRAW_TASK). */
    fun showAd(activity: Activity, type: AdEventType) {
        val request = AdRequest(activity, 5000)
        request.setup(type.ordinal, "", "")
        // Any type other than EARN_COIN takes the video-count branch.
        request.setListener { if (type == AdEventType.EARN_COIN) earnCoin() else countTaskVideo() }
        BestInterFullRewardAdPresenter.getInstance(activity).show(activity, request.adId, AdResultCallback(request))
    }

    private fun earnCoin() = request("/api/withdraw/reward/coin", emptyMap(), RedPacketBean::class.java) {
        // Changes the page bean in place without setting pageData again, so pageData observers are
        // not notified; redPacket is what signals the change.
        pageData.value?.money = it?.money
        redPacket.value = it
    }

    private fun countTaskVideo() {
        // With no selected item, the watched ad is not reported.
        val item = selectedItem ?: return
        request("/api/withdraw/reward/video", mapOf("money" to item.money), WithdrawItemBean::class.java) {
            item.dayVideo = it?.dayVideo
            // For example, needVideo 3 with a returned dayVideo of 3 sets withdrawFlag, while 2
            // sets taskVideoEvent. A null count is treated as 0.
            if ((item.dayVideo ?: 0) >= (item.needVideo ?: 0)) withdrawFlag.value = true else taskVideoEvent.value = true
        }
    }

    override fun onContinue(info: WithdrawInfoBean?) {
        // The lambda before the result handler sets refreshEvent to true.
        request("/api/withdraw/do", mapOf("money" to info?.money), WithdrawResult::class.java, { refreshEvent.value = true }) {
            withdrawResult.value = it
            moneyChanged.value = it
        }
    }
}
