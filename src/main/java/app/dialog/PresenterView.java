/*
 * What a presenter needs from a dialog view: show data with a reference back to the presenter,
 * dismiss, and report whether the view is showing.
 */
package app.dialog;

import android.os.Parcelable;

public interface PresenterView<D extends Parcelable, R> {
    void show(Parcelable parcelable, Presenter presenter);

    void dismiss(boolean animate);

    boolean isShowing();
}
