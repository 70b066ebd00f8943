package unnamed

/** Withdraw page analytics: events go to the log. */
object StatHelper {
    fun pageName() = "withdraw_red_result"

    fun eventName() = "withdraw_red_open"

    fun onEvent(name: String) = LogUtil.d("StatHelper", name)
}
