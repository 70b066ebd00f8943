/*
 * Shows a won amount after a plus sign in a centred popup; each of its two buttons dismisses the
 * popup first and then runs its own callback, take or more.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** A red packet won: "+money"; take it runs onTake, "more red packets" runs onMore. */
@SuppressLint("ViewConstructor", "SetTextI18n")
class WithdrawRedResultDialog(
    activity: Activity,
    private val money: String,
    private val onMore: () -> Unit,
    private val onTake: () -> Unit,
) : CenterPopupView(activity) {
    override fun getImplLayoutId() = R.layout.dialog_withdraw_red_result

    override fun onCreate() {
        super.onCreate()
        // money is shown as given, e.g. 0.30 becomes +0.30, with no formatting or unit added.
        contentView.findViewById<TextView>(R.id.tv_red_money).text = "+$money"
        contentView.findViewById<View>(R.id.btn_red_take).setOnClickListener {
            dismiss()
            onTake()
        }
        contentView.findViewById<View>(R.id.btn_red_more).setOnClickListener {
            dismiss()
            onMore()
        }
    }
}
