/*
 * Shows a centred confirmation popup with two buttons: confirm dismisses it and then calls
 * onConfirm, while cancel only dismisses it and calls nothing.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** Withdrawing the privacy consent: confirm runs onConfirm (the system settings), cancel closes. */
@SuppressLint("ViewConstructor")
class WithdrawPrivacyDialog(activity: Activity, private val onConfirm: () -> Unit) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_privacy

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Closing before onConfirm keeps the popup from lingering over whatever onConfirm
            // opens.
            dismiss()
            onConfirm()
        }
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }
}
