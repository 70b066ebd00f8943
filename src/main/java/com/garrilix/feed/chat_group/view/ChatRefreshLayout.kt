/*
 * Extends the swipe-to-refresh layout with one setter that turns the pull gesture on or off
 * through isEnabled.
 */
package com.garrilix.feed.chat_group.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-to-refresh of the chat group's message list. */
class ChatRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    fun setEnabledRefresh(enabled: Boolean) {
        isEnabled = enabled
    }
}
