/*
 * Shows a centered withdrawal-success popup with a dimmed backdrop, the amount as "+money", a
 * payout-method icon and an HTML-rendered description. The content comes from the private payType,
 * money, titleText and descriptionText fields. onCreate reads them once while binding the layout,
 * so they must hold their values before the popup is created. The close button reports 0 and the
 * review button reports 1 through callback, each after dismissing.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.text.Html
import android.util.Log
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.garrilix.common.app.AppLayoutConfig
import com.lxj.xpopup.core.CenterPopupView
import unnamed.SizeUtil

/**
 * @Description 提现成功提示
 */
@SuppressLint("ViewConstructor")
class WithdrawSuccessNewDialog protected constructor() : CenterPopupView(null) {
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_success_new

    override fun getMaxWidth(): Int = SizeUtil.widthPx(AppLayoutConfig.popupWidth)

    private var payType = 0
    private var money = 0f
    private var callback: (Int) -> Unit = {}
    private var titleText = ""
    private var descriptionText = ""

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    override fun onCreate() {
        super.onCreate()
        // Sets the window dim to 70% and enables FLAG_DIM_BEHIND, but only when a backing dialog
        // object exists.
        if (dialog != null) {
            val lp = dialog?.window?.attributes
            lp!!.dimAmount = 0.7f
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        DataBindingUtil.bind<DialogWithdrawSuccessNewBinding>(contentView)?.apply {
            Log.e("devuser", "moneyTv:${moneyTv}")
            moneyTv.text = "+${money}"
            payTypeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (payType == 2) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx,
                0,
                0,
                0
            )

            // descriptionText is parsed as HTML, so any tags in it are rendered, and the <br>
            // separates it from the fixed first line.
            val content = Html.fromHtml("收到一个新的提现任务<br>" + descriptionText)

            descriptionTv.text = content
            titleTv.text = titleText

            closeBtn.setOnClickListener {
                dismiss()
                callback.invoke(0)
            }
            reviewBtn.setOnClickListener {
                dismiss()
                callback.invoke(1)
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // 设置popupContentView的高度
        val layoutParams = popupContentView.layoutParams
        // Height is AppLayoutConfig.popupWidth passed through SizeUtil.heightPx plus 100 pixels,
        // applied once the popup is showing.
        layoutParams.height = SizeUtil.heightPx(AppLayoutConfig.popupWidth) + 100
        popupContentView.layoutParams = layoutParams
    }
}
