package com.common.withdraw.tixian

import android.content.DialogInterface
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.garrilix.common.bean.walk.UserVerityEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A withdraw page shown as a full-screen dialog over the page that opens it. */
abstract class BaseWithdrawDialogFragment<VM : WithdrawBaseViewModel, DB : ViewDataBinding> : WithdrawBaseFragment<VM, DB>() {
    val viewModel: VM get() = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        isCancelable = enableBackPress()
    }

    open fun enableBackPress() = false

    fun close() = dismissAllowingStateLoss()

    /** The dialog is going away: drop what the flow holds. */
    open fun onDataCleared(data: Any?) {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDataCleared(null)
    }

    /** Back from the phone auth page: check the withdrawal again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent) {
        if (event.isVerified) viewModel.onVerifyPassed()
    }
}
