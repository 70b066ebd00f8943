package com.garrilix.feed.helper

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilix.common.helper.ToastHelper
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import unnamed.ItemJumpHelper

/** Opens the withdraw dialog (FeedWithdrawFragment) over a page once the red-packet task is done (reds taken of total). */
class WithdrawEntryHelper {
    fun showWithdrawEntry(
        activity: Activity, fragment: Fragment, userMoney: Double, totalCount: Int, claimedCount: Int,
        firstItemType: Int, firstItemName: String,
    ) {
        startWithdraw(activity, fragment, userMoney, totalCount, claimedCount) {}
        // An unfinished task sends the user to the first group to take reds.
        if (claimedCount < totalCount) ItemJumpHelper.jump(activity, firstItemType, firstItemName)
    }

    /** An unfinished task only tells the balance and the reds still to take; else the dialog, and onClose runs once it has closed. */
    fun startWithdraw(activity: Activity, fragment: Fragment, userMoney: Double, totalNum: Int, lqNum: Int, onClose: Runnable) {
        if (lqNum < totalNum) {
            ToastHelper.showToast("余额${userMoney}元，再领${totalNum - lqNum}个红包即可提现")
            return
        }
        val dialog = FeedWithdrawFragment.getInstance()
        if (dialog.isAdded) return
        dialog.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                source.lifecycle.removeObserver(this)
                onClose.run()
            }
        })
        dialog.show(fragment.childFragmentManager)
    }

    companion object {
        val instance = WithdrawEntryHelper()
    }
}
