/*
 * Keeps the data for one pending dialog and the view that displays it, and receives the result
 * through onResult. Setting data shows it on the attached view, and attaching a view shows any
 * data already held. release and deliverResult clear the data so that it is not shown again. A
 * view is dismissed with animation when the presenter is done with it, and without animation when
 * it is only detached.
 */
package app.dialog;

import android.os.Parcelable;

public abstract class Presenter<D extends Parcelable, R> {
    public PresenterView<D, R> view;
    public D data;

    public abstract void onResult(R result);

    public final void release() {
        if (this.data != null) {
            this.data = null;
            PresenterView<D, R> current = this.view;
            boolean attached;
            if (current != null) {
                attached = true;
            } else {
                attached = false;
            }

            if (!attached) {
                return;
            }

            if (current.isShowing()) {
                current.dismiss(true);
            }
        }
    }

    public final void detachView(PresenterView<D, R> view) {
        PresenterView<D, R> current = this.view;
        // Dismissed without animation, so PresenterBase skips the dialog queue handling and only
        // the view goes away.
        if (current == view && current.isShowing()) {
            current.dismiss(false);
        }

        if (view == null) {
            throw new NullPointerException("dropped view must not be null");
        } else {
            if (view == this.view) {
                this.view = null;
            }

        }
    }

    public final void setData(D data) {
        D previous = this.data;
        // The same or equal data is ignored, so repeating a request does not show a second dialog.
        if (previous != data && (previous == null || !previous.equals(data))) {
            this.data = data;
            PresenterView<D, R> current = this.view;
            boolean attached;
            if (current != null) {
                attached = true;
            } else {
                attached = false;
            }

            if (!attached) {
                return;
            }

            current.show(data, this);
        }
    }

    public final void attachView(PresenterView<D, R> newView) {
        if (newView == null) {
            throw new NullPointerException("new view must not be null");
        } else {
            PresenterView<D, R> current = this.view;
            if (current != newView) {
                if (current != null) {
                    this.detachView(current);
                }

                this.view = newView;
                if (this.data != null) {
                    if (!newView.isShowing()) {
                        newView.show(this.data, this);
                    }

                }
            }
        }
    }

    public final void deliverResult(R result) {
        // The data is cleared before onResult so that a view attached later does not show the
        // answered request again.
        this.data = null;
        this.onResult(result);
    }
}
