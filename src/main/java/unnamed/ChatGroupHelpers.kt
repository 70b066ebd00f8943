/*
 * Small helpers around the chat group. They open a group page and remember the choice, debounce
 * repeated actions by key, test and set a once-a-day flag in SpUtils, keep at most one loading
 * dialog, and forward network broadcasts to a listener.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.os.bundleOf
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.common.widget.CustomProgressdialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Opens a feed item's chat group and remembers it under "group_info". */
object ItemJumpHelper {
    @JvmStatic
    fun jump(activity: Activity?, type: Int, name: String?) {
        // Written even when activity is null, in which case start() opens nothing.
        SpUtils.putString("group_info", GsonUtils.toJson(mapOf("type" to type, "name" to name)))
        val fragment = ChatGroupFragment()
        fragment.arguments = bundleOf(
            "chat_group_type" to type, "chat_group_name" to name, "chat_group_is_legal_jump" to true
        )
        BaseReplaceFragmentActivity.start(fragment, activity, null)
    }
}

object ActivityStateHelper {
    /**
     * False once the activity is finishing or destroyed.
     */
    fun isActive(activity: Activity) = !activity.isFinishing && !activity.isDestroyed
}

/** Lets an action with the same key through at most once per interval. */
object ClickDebounceHelper {
    private val last = HashMap<String, Long>()

    fun isValid(key: String, intervalMs: Long): Boolean {
        val now = SystemClock.uptimeMillis()
        val before = last[key]
        // With a 500 ms interval, a call at 1000 passes and a call at 1300 fails. A rejected call
        // does not record its time, so a call at 1500 passes.
        if (before != null && now - before in 0 until intervalMs) return false
        last[key] = now
        return true
    }
}

object DateHelper {
    /**
     * Formats the date in the device's default time zone.
     */
    fun format(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))

    fun getCurrentDate(): String = format(System.currentTimeMillis())

    /** True when the flag was already set today; otherwise sets it for today. */
    fun checkDateFlag(flag: Int): Boolean {
        val key = "KEY_DATE_FLAG_$flag"
        // Compares the stored day string with today's, so the flag resets when the date changes.
        if (SpUtils.getString(key, "") == getCurrentDate()) return true
        SpUtils.putString(key, getCurrentDate())
        return false
    }
}

/** One modal loading dialog at a time. */
object LoadingDialogHelper {
    private var dialog: CustomProgressdialog? = null

    fun show(activity: Activity, message: String) {
        // Closes any earlier dialog first, so only one is ever held.
        dismiss()
        dialog = CustomProgressdialog(activity, message, false, true).apply { show() }
    }

    fun dismiss() {
        // Clears the reference even when the dialog was not showing.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}

class NetworkChangeReceiver : BroadcastReceiver() {
    private var listener: (() -> Unit)? = null

    fun setOnNetworkChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Calls the listener on every broadcast without reading the intent, and does nothing when no
     * listener is set.
     */
    override fun onReceive(context: Context, intent: Intent) {
        listener?.invoke()
    }
}

interface GroupRedEnvelopeListener {
    fun openRedEnvelope(redEnvelopeBean: MessageLeftRedEnvelopeBean)
}
