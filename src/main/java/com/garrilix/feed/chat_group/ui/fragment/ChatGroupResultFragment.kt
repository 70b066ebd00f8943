/*
 * Reads a JSON result from its arguments, shows the red-packet amount it holds, and sets that
 * amount as the host activity's result as soon as the view exists, so any later finish returns it.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.feed.R
import unnamed.GsonUtils

/** Shows the taken money; the page returns it as chat_group_get_money with RESULT_OK. */
class ChatGroupResultFragment : Fragment(R.layout.fragment_chat_group_result) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val result = GsonUtils.fromJson(arguments?.getString("chat_group_take_red_result"), ChatGroupResultBean::class.java)
        // A null result or a null amount falls back to 0.00 for both the label and the returned
        // extra.
        val money = result?.hongbao_money ?: "0.00"
        view.findViewById<TextView>(R.id.tv_money).text = money
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("chat_group_get_money", money))
        view.findViewById<View>(R.id.btn_back).setOnClickListener { requireActivity().finish() }
    }
}
