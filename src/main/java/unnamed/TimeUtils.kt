package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private fun day(millis: Long) = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(millis))

    fun isToday(millis: Long): Boolean = day(millis) == day(System.currentTimeMillis())
}
