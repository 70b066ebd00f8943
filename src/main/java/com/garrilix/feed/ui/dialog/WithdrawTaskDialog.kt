/*
 * Shows a centered popup that tells the user how many videos a withdrawal needs and how many they
 * have already watched. Build collects the withdrawal kind and a result callback, and create()
 * turns them into the dialog. Each button first dismisses the dialog and then reports to that
 * callback: 1 for watch, 0 for close.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** Withdrawing this amount needs videos watched: shows the count; watch reports 1, close 0. */
@SuppressLint("ViewConstructor", "SetTextI18n")
class WithdrawTaskDialog private constructor(
    activity: Activity,
    private val build: Build,
    private val money: String,
    private val dayVideo: Int,
    private val needVideo: Int,
) : CenterPopupView(activity) {
    /** type 0 is a cash withdrawal, 1 a coin one. */
    class Build {
        /**
         * A kind of 0 gives the cash label, and any other value gives the coin label.
         */
        internal var kind = 0
        /**
         * Defaults to a no-op, so a dialog built without a callback simply closes.
         */
        internal var callback: (Int) -> Unit = {}

        fun setType(type: Int) {
            kind = type
        }

        fun setCallback(callback: (Int) -> Unit) {
            this.callback = callback
        }

        fun create(activity: Activity, money: String, dayVideo: Int, needVideo: Int) =
            WithdrawTaskDialog(activity, this, money, dayVideo, needVideo)
    }

    override fun getImplLayoutId() = R.layout.dialog_withdraw_task

    override fun onCreate() {
        super.onCreate()
        // For example, kind 0 with money "10", needVideo 5 and dayVideo 2 reads as a cash
        // withdrawal of 10 yuan that needs 5 videos, with 2 watched.
        contentView.findViewById<TextView>(R.id.tv_task).text =
            "${if (build.kind == 0) "现金" else "金币"}提现${money}元需看${needVideo}个视频，已看${dayVideo}个"
        contentView.findViewById<View>(R.id.btn_task_watch).setOnClickListener {
            // Dismisses before the callback runs, so the caller can open something else without
            // the popup still on top.
            dismiss()
            build.callback(1)
        }
        contentView.findViewById<View>(R.id.btn_task_close).setOnClickListener {
            dismiss()
            build.callback(0)
        }
    }
}
