package com.garrilix.feed.helper

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment

/** Opens the withdraw dialog (FeedWithdrawFragment) over a page. */
class WithdrawEntryHelper {
    fun showWithdrawEntry(
        activity: Activity, fragment: Fragment, userMoney: Double, totalCount: Int, claimedCount: Int,
        firstItemType: Int, firstItemName: String,
    ) = startWithdraw(activity, fragment, userMoney, totalCount, claimedCount) {}

    /** onClose runs once the dialog has closed. */
    fun startWithdraw(activity: Activity, fragment: Fragment, userMoney: Double, totalNum: Int, lqNum: Int, onClose: Runnable) {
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
        @JvmField
        val instance = WithdrawEntryHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
