/*
 * True when DateHelper formats the millis to the same text as the current date.
 */
package unnamed

object TimeUtils {
    fun isToday(millis: Long): Boolean = DateHelper.format(millis) == DateHelper.getCurrentDate()
}
