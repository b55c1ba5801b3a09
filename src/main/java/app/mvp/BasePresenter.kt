package app.mvp

import com.bluelinelabs.conductor.Router

/**
 * Presenter base: lives as long as its controller and holds the view only while it is attached.
 * BaseController hands it the router on the first view creation.
 */
abstract class BasePresenter<V : MvpView> {

    @JvmField
    var view: V? = null

    /**
     * Reading it before BaseController sets it throws UninitializedPropertyAccessException.
     */
    lateinit var router: Router

    // The router in the call form the presenters' handlers use
    fun router(): Router = router

    open fun attachView(view: V) {
        this.view = view
    }

    /**
     * Clears the view whatever view is passed.
     */
    open fun detachView(view: V) {
        this.view = null
    }

    // Called once when the controller is destroyed
    open fun release() {}
}
