/*
 * Shows a centered popup saying a payout failed because the chosen account is not bound. payType 2
 * selects the Alipay icon and wording; any other value selects the WeChat ones. The bind button
 * runs the optional bindCallback. The confirm button reports payType back through callback. Both
 * buttons then dismiss the popup.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.garrilix.common.app.AppLayoutConfig
import com.lxj.xpopup.core.CenterPopupView
import unnamed.SizeUtil

/**
 * @Description 支付宝/微信绑定
 */
@SuppressLint("ViewConstructor")
class PayBindDialog(
    activity: Activity,
    private val payType: Int,
    private val callback: (Int) -> Unit,
    private val bindCallback: (() -> Unit)? = null,
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_bind_pay

    /**
     * Caps the popup width at AppLayoutConfig.popupWidth, converted to pixels by SizeUtil.
     */
    override fun getMaxWidth(): Int = SizeUtil.widthPx(AppLayoutConfig.popupWidth)

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        DataBindingUtil.bind<DialogWithdrawBindPayBinding>(contentView)?.apply {
            iconImage.setImageResource(if (payType == 2) R.mipmap.withdraw_zfb else R.mipmap.withdraw_wx)
            titleText.text = "${if (payType == 2) "支付宝" else "微信"}打款失败"
            tipText.text = "你的账号当前还未绑定${if (payType == 2) "支付宝" else "微信"} \n绑定成功后方可提现～"
            bindBtn.setOnClickListener {
                bindCallback?.invoke()
                dismiss()
            }
            confirmBtn.setOnClickListener {
                callback.invoke(payType)
                dismiss()
            }
        }
    }
}
