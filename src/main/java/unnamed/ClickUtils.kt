package unnamed

import android.os.SystemClock

/** Marks a click handler that fastClick-style interception applies to. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.EXPRESSION)
@Retention(AnnotationRetention.SOURCE)
annotation class InterceptClick

private var lastFastClickTime = 0L

/** True when this click comes at least 500 ms after the last accepted one. */
fun fastClick(): Boolean {
    val now = SystemClock.uptimeMillis()
    if (lastFastClickTime != 0L && now - lastFastClickTime in 0 until 500) return false
    lastFastClickTime = now
    return true
}
