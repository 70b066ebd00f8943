/*
 * Shows a centred popup with the paid amount after a plus sign and a tips line, and reports the
 * user's choice through callback: 1 for the main button, 0 for the close button.
 */
package com.garrilix.common_ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** The withdrawal is paid: the amount and tips; the button reports 1, close 0. */
@SuppressLint("ViewConstructor", "SetTextI18n")
class MakePaymentDialog(
    activity: Activity,
    private val money: String,
    type: Int,
    private val tips: String,
    adPosition: String,
    showBanner: Boolean,
    bannerType: Int,
    private val btnText: String,
    isVerify: Boolean,
    private val callback: (Int) -> Unit,
) : CenterPopupView(activity) {
    override fun getImplLayoutId() = R.layout.dialog_make_payment

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<TextView>(R.id.tv_pay_money).text = "+$money"
        contentView.findViewById<TextView>(R.id.tv_pay_tips).text = tips
        val button = contentView.findViewById<TextView>(R.id.btn_pay_ok)
        // An empty btnText keeps the button label that the layout defines.
        if (btnText.isNotEmpty()) button.text = btnText
        button.setOnClickListener {
            // Dismissing before the callback means that whatever the callback starts comes after
            // the popup has been told to close.
            dismiss()
            callback(1)
        }
        contentView.findViewById<View>(R.id.btn_pay_close).setOnClickListener {
            dismiss()
            callback(0)
        }
    }
}
