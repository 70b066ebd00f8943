/*
 * Lets the user choose between WeChat (payType 1) and Alipay (payType 2) in a centered popup and
 * reports the choice through callback. The mutable payType field is the only state. The option
 * click listeners update it along with the selection highlight and tip visibility, and the confirm
 * button reads it. Cancel reports 0 instead, so callers receive 0, 1 or 2.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding
import com.lxj.xpopup.core.CenterPopupView

/**
 * @Description 选择支付方式
 */
@SuppressLint("ViewConstructor")
class WithdrawSelectPayTypeDialog(
    activity: Activity,
    amount: Double,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_select_pay_type_common

    var payType = 2

    override fun onDestroy() {
        super.onDestroy()
        Log.e("devuser", "onDestroy---")
    }

    override fun onCreate() {
        super.onCreate()
        DataBindingUtil.bind<DialogWithdrawSelectPayTypeCommonBinding>(contentView)?.apply {
            cancelBtn.setOnClickListener {
                dismiss()
                callback.invoke(0)
            }

            // Net effect of these three lines: Alipay starts selected with its tip shown, matching
            // the default payType of 2.
            optWechat.isSelected = true
            optAlipay.isSelected = true
            optWechat.isSelected = false
            alipayTip.visibility = View.VISIBLE

            optWechat.setOnClickListener {
                payType = 1
                optWechat.isSelected = true
                optAlipay.isSelected = false
                wechatTip.visibility = View.VISIBLE
                alipayTip.visibility = View.GONE
            }

            optAlipay.setOnClickListener {
                payType = 2
                optWechat.isSelected = false
                optAlipay.isSelected = true
                wechatTip.visibility = View.GONE
                alipayTip.visibility = View.VISIBLE
            }

            confirmBtn.setOnClickListener {
                // Any payType other than 2 is reported as 1, and both branches dismiss the popup
                // before invoking the callback.
                if (payType == 2) {
                    dismiss()
                    callback(2)
                } else {
                    dismiss()
                    callback(1)
                }
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        Log.e("devuser","onDismiss---")
    }

    fun setChecked(checked: Boolean) {
    }
}
