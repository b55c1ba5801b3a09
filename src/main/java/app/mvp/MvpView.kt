package app.mvp

/** A view inflated by BaseController; it is given the controller's presenter after inflation. */
interface MvpView {

    /**
     * Null until BaseController calls set after inflation.
     */
    var presenter: BasePresenter<*>?

    fun set(presenter: BasePresenter<*>)

    // Called once after the view is inflated and given its presenter
    fun onAttach()
}
