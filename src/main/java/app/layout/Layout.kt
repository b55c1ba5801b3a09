package app.layout

/** The layout resource that BaseController inflates for a controller class. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(val value: Int)
