package app.ui

import com.bluelinelabs.conductor.Controller
import dagger.android.AndroidInjector

/** Gives the injector for the controllers below it (the application or a parent controller). */
interface HasControllerInjector {

    /**
     * Typed for Conductor controllers, not for activities or fragments.
     */
    fun controllerInjector(): AndroidInjector<Controller>
}
