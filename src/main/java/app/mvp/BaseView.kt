package app.mvp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root view class of the controller layouts. */
abstract class BaseView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), MvpView {

    override var presenter: ModelBase<*>? = null

    override fun set(presenter: ModelBase<*>) {
        this.presenter = presenter
    }
}
