/*
 * Shows an amount in a dialog and, when its close button is tapped, dismisses itself and runs the
 * listener given to setOnCloseListener. The amount has to come through the four-argument show,
 * which stores it before showing, because onViewCreated copies it into the text only once.
 */
package com.common.withdraw.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.common.withdraw.R

/** Money ready (the ATM): shows the amount; its close runs the close listener (the interstitial). */
class AtmWithDrawADDialogFragment : DialogFragment(R.layout.dialog_withdraw_atm) {
    private var money = ""
    private var onClose: (() -> Unit)? = null

    /** True while it is showing. */
    fun isAdLoaded() = isAdded

    fun show(manager: FragmentManager, tag: String, money: String, isCash: Boolean) {
        this.money = money
        show(manager, tag)
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_atm_money).text = money
        view.findViewById<View>(R.id.btn_atm_close).setOnClickListener {
            // Dismissal starts before the listener runs, so whatever the listener opens is not
            // stacked on this dialog.
            dismiss()
            onClose?.invoke()
        }
    }

    companion object {
        fun newInstance() = AtmWithDrawADDialogFragment()
    }
}
