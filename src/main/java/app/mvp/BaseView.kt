package app.mvp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The root view class of the controller layouts. */
abstract class BaseView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), MvpView {

    override var presenter: BasePresenter<*>? = null

    /**
     * Lives as long as this view; entries are never removed.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * Only stores the presenter; onAttach is a separate call.
     */
    override fun set(presenter: BasePresenter<*>) {
        this.presenter = presenter
    }

    /** Returns the child view with this id, or null. Only found views are cached. */
    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
