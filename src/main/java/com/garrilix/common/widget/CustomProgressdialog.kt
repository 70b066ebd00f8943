/*
 * Shows a modal dialog with a progress bar above a message in a centred vertical column; the
 * constructor fixes cancelability and spinner mode, and setMessage later swaps only the text.
 */
package com.garrilix.common.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small dialog with a spinner and a message. */
class CustomProgressdialog(context: Context, message: String?, cancelable: Boolean, indeterminate: Boolean) : Dialog(context) {
    /**
     * Held as a field so setMessage updates the same view the layout shows.
     */
    private val messageTv = TextView(context).apply { text = message }

    init {
        setCancelable(cancelable)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context).apply { isIndeterminate = indeterminate })
            addView(messageTv)
        })
    }

    fun setMessage(message: String?) {
        messageTv.text = message
    }
}
