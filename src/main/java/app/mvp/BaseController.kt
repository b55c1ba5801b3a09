/*
 * Binds Conductor controllers to a presenter and a view implementing MvpView. The first
 * onCreateView finds an injector up the controller, activity and application chain, injects the
 * presenter and gives it the router. Every onCreateView inflates the layout named by the class's
 * @Layout annotation and hands the presenter to the view. Attach and detach are forwarded to the
 * presenter. Destroying the view clears the view's presenter, and destroying the controller
 * releases the presenter and watches it for leaks.
 */
package app.mvp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.HasControllerInjector
import app.layout.Layout
import com.bluelinelabs.conductor.Controller
import javax.inject.Inject

abstract class BaseController<P : BasePresenter<in V>, V : MvpView>() : RefWatchingController() {

    init {
        // With RELEASE_DETACH the view is dropped on detach, so onCreateView runs on each
        // reattach; the injected flag keeps injection to once.
        retainViewMode = Controller.RetainViewMode.RELEASE_DETACH
    }

    @Inject
    lateinit var presenter: P

    var injected = false

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        if (!injected) {
            injectOrThrow()
            presenter.router = router
            injected = true
        }

        val controllerClass = javaClass
        // A class without @Layout makes getAnnotation return null and the cast throw.
        val layoutId = layoutIds[controllerClass] ?: run {
            val annotation = controllerClass.getAnnotation(Layout::class.java) as Layout
            annotation.value
        }.also {
            layoutIds[controllerClass] = it
        }

        // attachToRoot is false because Conductor adds the view to the container itself.
        val view = inflater.inflate(layoutId, container, false)

        // The layout's root view must implement V; the generic cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        val cast = view as V
        cast.set(presenter)
        cast.onAttach()
        return view
    }

    final override fun onDestroy() {
        // Released before super.onDestroy, then watched once the controller is gone.
        presenter.release()
        super.onDestroy()
        refWatcher.watch(presenter)
    }

    final override fun onDestroyView(view: View) {
        @Suppress("UNCHECKED_CAST")
        (view as V).presenter = null
    }

    final override fun onAttach(view: View) {
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(view as V)
    }

    final override fun onDetach(view: View) {
        @Suppress("UNCHECKED_CAST")
        presenter.detachView(view as V)
    }

    companion object {

        // Layout ids read from the @Layout annotation, cached per controller class
        val layoutIds = mutableMapOf<Class<*>, Int>()
    }

    // Walks up the parent controllers, then the activity and its application, to find an injector
    private fun injectOrThrow() {
        // Starts at this controller and moves one parent per loop until a parent implements
        // HasControllerInjector. For example, a child under a plain parent controller inside an
        // injector activity ends at the activity.
        var parent: Controller? = this
        var injector: Any?
        do {
            parent = parent!!.parentController
            injector = parent
            if (injector == null) {
                val currentActivity = activity
                injector = currentActivity
                // At the top of the hierarchy the activity is tried first, then its application;
                // if neither is a HasControllerInjector, require throws with the class name.
                if (injector !is HasControllerInjector) {
                    // Throws if the controller has no activity; the message names the controller
                    // class.
                    require(currentActivity!!.application is HasControllerInjector) {
                        String.format("No injector was found for %s", javaClass.canonicalName)
                    }
                    injector = currentActivity.application
                }
                break
            }
        } while (injector !is HasControllerInjector)
        injector as HasControllerInjector
        val controllerInjector = injector.controllerInjector()
        // Throws with the injector's class name if controllerInjector() returned null.
        dagger.internal.Preconditions.checkNotNull(controllerInjector, "%s.controllerInjector() returned null", injector.javaClass.canonicalName)
        controllerInjector.inject(this)
    }
}
