/*
 * Builds a three-by-three grid of hidden "?" cells, then asks the server for a draw when the
 * button is tapped. The server's answer picks the winning cell by index and gives the prize money.
 * The fragment marks that cell and opens the gold dialog as a child. Closing the gold dialog calls
 * the registered lottery callback and then dismisses this fragment.
 */
package com.garrilix.feed.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.bean.chat_group.ChatGroupLotteryBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.R
import com.garrilix.feed.ui.dialog.NineLotteryGoldDialogFragment
import kotlinx.coroutines.launch
import unnamed.SizeUtil

/** Nine-grid cash draw: the server picks the cell and credits the prize, the gold dialog shows it. */
class NineLotteryFragment : DialogFragment(R.layout.fragment_nine_lottery) {
    /**
     * Runs after the prize dialog closes. It is null until setLotteryCallback is called, and then
     * nothing runs.
     */
    private var lotteryCallback: (() -> Unit)? = null

    fun setLotteryCallback(callback: () -> Unit) {
        lotteryCallback = callback
    }

    fun showDialog(manager: FragmentManager) = show(manager, "NineLotteryFragment")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<GridLayout>(R.id.grid_lottery)
        val size = SizeUtil.dp(requireContext(), 72f)
        // Nine TextViews in grid order, so a prize index from 0 to 8 addresses a cell directly.
        val cells = List(9) {
            TextView(requireContext()).apply {
                text = "?"
                gravity = Gravity.CENTER
                setBackgroundColor(Color.parseColor("#FFE4B5"))
                // The margins are raw pixels. Only the width and height go through SizeUtil.dp.
                grid.addView(this, GridLayout.LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) })
            }
        }
        // The button is disabled for the whole request and re-enabled only on failure, so a
        // successful draw cannot be repeated within one showing.
        view.findViewById<View>(R.id.btn_draw).setOnClickListener { button ->
            button.isEnabled = false
            lifecycleScope.launch {
                ApiClient.call("/api/chat/lottery", emptyMap(), ChatGroupLotteryBean::class.java)
                    .onSuccess { prize ->
                        cells[prize.index].apply { text = "${prize.money}元"; setBackgroundColor(Color.parseColor("#E64340")) }
                        // A null money from the server reaches the gold dialog as "0.00".
                        NineLotteryGoldDialogFragment.newInstance(prize.money ?: "0.00").apply {
                            setOnCloseListener {
                                lotteryCallback?.invoke()
                                this@NineLotteryFragment.dismiss()
                            }
                        }.show(childFragmentManager, "gold")
                    }
                    .onFailure {
                        // Shows the error message and enables the button again so the user can
                        // retry.
                        ToastHelper.showToast(it.message)
                        button.isEnabled = true
                    }
            }
        }
    }

    companion object {
        fun newInstance() = NineLotteryFragment()
    }
}
