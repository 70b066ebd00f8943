package unnamed

/** Marks a click handler that fastClick-style interception applies to. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.EXPRESSION)
@Retention(AnnotationRetention.SOURCE)
annotation class InterceptClick

/** True when this click comes at least 500 ms after the last accepted one. */
fun fastClick(): Boolean = ClickDebounceHelper.isValid("fastClick", 500)
