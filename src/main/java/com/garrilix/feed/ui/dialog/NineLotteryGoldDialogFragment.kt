/*
 * Shows a lottery prize from the gold argument with 元 appended, and closes on the receive button.
 * onClick does not act directly: it builds an AspectJ join point from the static part made once in
 * the companion, wraps it with the fragment and view in NineLotteryGoldClickInvoker and passes
 * that to ClickAspect.aroundClick; handleOnClick holds the dismissing and the call to the listener
 * from setOnCloseListener.
 */
package com.garrilix.feed.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.garrilix.feed.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import unnamed.ClickAspect

/** The lottery prize; "收下" closes it through ClickAspect. */
class NineLotteryGoldDialogFragment : DialogFragment(R.layout.dialog_nine_lottery_gold), View.OnClickListener {
    /**
     * Not saved with the fragment, so after recreation it is null and closing runs nothing.
     */
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when the fragment was built without arguments, so create it
        // through newInstance; a missing gold key shows null元.
        view.findViewById<TextView>(R.id.tv_gold).text = "${requireArguments().getString("gold")}元"
        view.findViewById<View>(R.id.btn_receive).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val joinPoint = Factory.makeJP(joinPoints, this, this, v)
        ClickAspect.aspectOf().aroundClick(
            NineLotteryGoldClickInvoker(arrayOf(this, v, joinPoint)).linkClosureAndJoinPoint(69648)
        )
    }

    companion object {
        private val joinPoints: JoinPoint.StaticPart =
            Factory("NineLotteryGoldDialogFragment.kt", NineLotteryGoldDialogFragment::class.java).let {
                it.makeSJP("method-execution", it.makeMethodSig("1", "onClick",
                    "com.garrilix.feed.ui.dialog.NineLotteryGoldDialogFragment", "android.view.View", "v", "", "void"), 36)
            }

        fun newInstance(gold: String) = NineLotteryGoldDialogFragment().apply { arguments = bundleOf("gold" to gold) }

        @JvmStatic
        fun handleOnClick(dialog: NineLotteryGoldDialogFragment, view: View, joinPoint: JoinPoint) {
            if (view.id == R.id.btn_receive) {
                dialog.dismiss()
                dialog.onClose?.invoke()
            }
        }
    }
}
