package com.garrilix.test

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** Shared test helper: the server stand-in on a free port, and pages opened as the app opens them. */
object Pages {
    fun startServer(): StubServer {
        val server = StubServer(0).start()
        System.setProperty("garrilix.server", "http://127.0.0.1:${server.port()}/")
        return server
    }

    /** Opens the fragment through BaseReplaceFragmentActivity.start from a plain host activity. */
    fun open(fragment: Fragment): ActivityController<BaseReplaceFragmentActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseReplaceFragmentActivity.start(fragment, host, null)
        return Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    fun <T : Fragment> page(controller: ActivityController<out FragmentActivity>): T {
        @Suppress("UNCHECKED_CAST")
        return controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as T
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in $timeoutMs ms")
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
