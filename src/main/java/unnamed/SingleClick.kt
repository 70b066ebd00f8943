package unnamed

/** Marks a click handler that should not run twice in quick succession. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleClick
