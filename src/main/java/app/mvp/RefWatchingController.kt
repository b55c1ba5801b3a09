package app.mvp

import com.bluelinelabs.conductor.Controller
import com.squareup.leakcanary.RefWatcher

/** A controller that is given the leak watcher by injection. */
abstract class RefWatchingController : Controller() {

    /**
     * Set by injection; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var refWatcher: RefWatcher
}
