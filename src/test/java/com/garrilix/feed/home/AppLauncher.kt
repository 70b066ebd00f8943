/*
 * Runs as a Robolectric test with no assertions. It starts MainActivity, waits for a fragment in
 * the content container, then waits for either group rows or the error layout, and prints
 * whichever the home screen ended up with.
 */
package com.garrilix.feed.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.feed.MainActivity
import com.garrilix.feed.R
import com.garrilix.test.Pages
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app against a running server stand-in (-Dgarrilix.server=URL) and prints the home screen (see README). */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Pages.waitUntil(15000) { activity.supportFragmentManager.findFragmentById(android.R.id.content) != null }
        val list = activity.findViewById<RecyclerView>(R.id.rv_red_paper)
        val error = activity.findViewById<View>(R.id.ll_error)
        // Both waits use 15 seconds, longer than the 5-second default of Pages.waitUntil. The wait
        // ends as soon as a row is laid out or the error layout becomes visible.
        Pages.waitUntil(15000) { list.childCount > 0 || error.visibility == View.VISIBLE }
        fun text(id: Int) = activity.findViewById<TextView>(id).text
        // The error layout is checked first, so a failed load prints the server property (or
        // "default" when it is unset) and the rows are never read.
        if (error.visibility == View.VISIBLE) println("首页: 加载失败 (server: ${System.getProperty("garrilix.server") ?: "default"})")
        else println("首页\n用户: ${text(R.id.tv_user_name)}\n${text(R.id.tv_user_money)}\n红包群: " +
            (0 until list.childCount).joinToString(", ") { list.getChildAt(it).findViewById<TextView>(R.id.tv_group_name).text })
    }
}
