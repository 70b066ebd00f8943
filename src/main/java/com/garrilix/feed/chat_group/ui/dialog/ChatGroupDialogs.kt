/*
 * Holds three centred popups for the chat group, each opened through its companion show, which
 * does nothing when the activity is null. The input popup passes every edit to onChange; on send
 * it hands the text to onSend, clears the field and closes. The tip popup only states two counts.
 * The money-arrived popup shows the new amount and the balance after adding it, slides the amount
 * towards a given window height, and calls onClose whenever it is dismissed, including after
 * withdraw.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import java.math.BigDecimal

/** The message input: each change goes to onChange, the send button to onSend. */
class ChatGroupInputDialog(
    context: Context, private val onChange: (String) -> Unit, private val onSend: (String) -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_chat_group_input

    override fun onCreate() {
        val input = contentView.findViewById<EditText>(R.id.et_input)
        input.doAfterTextChanged { onChange(it.toString()) }
        contentView.findViewById<View>(R.id.btn_send).setOnClickListener {
            onSend(input.text.toString())
            // Cleared only after onSend has read the text; setText fires doAfterTextChanged, so
            // onChange then receives an empty string.
            input.setText("")
            dismiss()
        }
    }

    companion object {
        /**
         * Returns the popup being shown, or null when activity is null.
         */
        fun show(activity: Activity?, onChange: (String) -> Unit, onSend: (String) -> Unit): BasePopupView? =
            activity?.let { XPopup.Builder(it).asCustom(ChatGroupInputDialog(it, onChange, onSend)).show() }
    }
}

/** Tells how many more videos unlock the cash payout and how many payouts are left today. */
class ChatGroupMoneyWithdrawTipDialog(context: Context, private val videos: Int, private val remaining: Int) :
    CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_chat_group_tip

    override fun onCreate() {
        contentView.findViewById<TextView>(R.id.tv_tip).text = "再看${videos}个视频即可打款\n今日剩余${remaining}次打款机会"
        contentView.findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
    }

    companion object {
        fun show(activity: Activity?, videos: Int, remaining: Int) {
            activity?.let { XPopup.Builder(it).asCustom(ChatGroupMoneyWithdrawTipDialog(it, videos, remaining)).show() }
        }
    }
}

/** The taken money flies up towards the balance at moneyTop (window y); closing calls onClose. */
class ChatGroupRedArrivedDialog(
    context: Context, private val userMoney: String, private val money: String, private val moneyTop: Int,
    private val onClose: () -> Unit, private val onWithdraw: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_chat_group_red_arrived

    override fun onCreate() {
        val moneyView = contentView.findViewById<TextView>(R.id.tv_money)
        moneyView.text = "+${money}元"
        contentView.findViewById<TextView>(R.id.tv_balance).text =
            "余额：${BigDecimal(userMoney).add(BigDecimal(money)).toPlainString()}元"
        contentView.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        contentView.findViewById<View>(R.id.btn_withdraw).setOnClickListener {
            onWithdraw()
            dismiss()
        }
        // Posted so it runs after layout, when getLocationInWindow reports the view's real
        // position.
        moneyView.post {
            val at = IntArray(2).also { moneyView.getLocationInWindow(it) }
            // Moves by the target minus the current top, e.g. moneyTop 200 and current y 900 shift
            // it up 700 px while it fades out over 800 ms.
            moneyView.animate().translationY((moneyTop - at[1]).toFloat()).alpha(0f).setDuration(800).start()
        }
    }

    /**
     * Runs on every dismissal, so the withdraw button triggers onWithdraw and then onClose.
     */
    override fun onDismiss() = onClose()

    companion object {
        fun show(
            activity: Activity?, userMoney: String, money: String, moneyTop: Int, onClose: () -> Unit, onWithdraw: () -> Unit
        ) {
            activity?.let {
                XPopup.Builder(it).asCustom(ChatGroupRedArrivedDialog(it, userMoney, money, moneyTop, onClose, onWithdraw)).show()
            }
        }
    }
}
