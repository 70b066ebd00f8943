/*
 * Shows a centered notice that a withdrawal cannot proceed, with a dimmed backdrop and a content
 * height forced after showing. tipType 0 means the red-packet balance is too low; any other value
 * means the day's fast-withdrawal count is used up. Both the close and confirm buttons dismiss and
 * then report 0, so callers cannot tell them apart.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.common.app.AppLayoutConfig
import com.lxj.xpopup.core.CenterPopupView
import unnamed.SizeUtil

/**
 * @Description 提现未达标提示
 */
@SuppressLint("ViewConstructor")
class WithdrawTipDialog(
    activity: Activity,
    private val tipType:Int ,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_tip

    override fun getMaxWidth(): Int = SizeUtil.widthPx(AppLayoutConfig.popupWidth)

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    override fun onCreate() {
        super.onCreate()
        // Same dim setup as the success popup: 70% dim behind the window, applied only when the
        // dialog object exists.
        if (dialog != null) {
            val lp = dialog?.window?.attributes
            lp!!.dimAmount = 0.7f
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        DataBindingUtil.bind<DialogWithdrawTipBinding>(contentView)?.apply {
            titleText.text = if(tipType == 0)"账户红包余额不足" else "可提现次数不足"
            contentText.text = if(tipType == 0)"赚更多红包再来提现吧~" else "今日“极速提现”提现次数已\n用完，明日再来提现吧~"
            closeBtn.setOnClickListener {
                dismiss()
                callback(0)
            }
            confirmBtn.setOnClickListener {
                dismiss()
                callback(0)
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // 设置popupContentView的高度
        val layoutParams = popupContentView.layoutParams
        // Content height is the popup width value scaled by SizeUtil.heightPx, plus 100 pixels.
        layoutParams.height = SizeUtil.heightPx(AppLayoutConfig.popupWidth) + 100
        popupContentView.layoutParams = layoutParams
    }
}
