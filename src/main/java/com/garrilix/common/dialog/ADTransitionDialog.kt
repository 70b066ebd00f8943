/*
 * A centre popup that neither touch nor back can dismiss; after a delay it dismisses itself, then
 * runs the callback. The companion's show and showTip build and show it, and do nothing for a null
 * activity.
 */
package com.garrilix.common.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AppConfigHolder

/** "An ad is coming": closes after guoduye_time seconds and runs callback (which shows the ad). */
@SuppressLint("ViewConstructor")
class ADTransitionDialog(activity: Activity, private val callback: () -> Unit) : CenterPopupView(activity) {
    private var tip: String? = null

    override fun getImplLayoutId() = R.layout.dialog_ad_transition

    override fun onShow() {
        super.onShow()
        // A null tip keeps the layout's own text.
        tip?.let { contentView.findViewById<TextView>(R.id.tv_ad_tip).text = it }
        postDelayed({
            dismiss()
            callback()
        }, ((AppConfigHolder.config.guoduye_time?.toFloatOrNull() ?: 1f) * 1000).toLong())
    }

    companion object {
        fun show(activity: Activity?, callback: () -> Unit) = showTip(activity, null, callback)

        fun showTip(activity: Activity?, tip: String?, callback: () -> Unit) {
            activity ?: return
            val dialog = ADTransitionDialog(activity, callback).also { it.tip = tip }
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(dialog).show()
        }
    }
}
