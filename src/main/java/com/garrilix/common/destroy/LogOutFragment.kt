/*
 * Both buttons share one helper that posts to its path with no parameters. On success it toasts
 * the given text and finishes the hosting activity; on failure it only toasts the error and leaves
 * the page open.
 */
package com.garrilix.common.destroy

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.R
import kotlinx.coroutines.launch

/** Log-out page: asks the server to log out or to delete the account, then closes. */
class LogOutFragment : Fragment(R.layout.fragment_log_out) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_log_out).setOnClickListener { request("/api/user/logout", "已退出登录") }
        view.findViewById<View>(R.id.btn_delete_account).setOnClickListener { request("/api/user/delete", "账号已注销") }
    }

    private fun request(path: String, done: String) {
        // lifecycleScope cancels the call when the fragment is destroyed, so neither branch runs
        // for a page that has gone.
        lifecycleScope.launch {
            ApiClient.call(path, emptyMap(), Any::class.java)
                .onSuccess {
                    ToastHelper.showToast(done)
                    activity?.finish()
                }
                .onFailure { ToastHelper.showToast(it.message) }
        }
    }
}
