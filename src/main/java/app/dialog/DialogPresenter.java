/*
 * Shows a ready-made dialog for a Presenter, taking it from the target of the ConsumerDispatcher
 * passed in as the factory. The data only sets whether the dialog can be cancelled, and cancelling
 * releases the presenter through CancelListener kind 1. Without a factory, show reuses whatever
 * dialog the field still holds and does nothing if that is null.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;

import app.activity.ConsumerDispatcher;
import model.CustomDialogData;

public final class DialogPresenter<T extends Dialog> extends PresenterBase<CustomDialogData, Object>
{
    public final DialogHost<T> factory;
    public AlertDialog dialog;

    public DialogPresenter(final Context context, final DialogHost<T> factory) {
        this.factory = factory;
    }

    @Override
    public final void dismiss(final boolean animate) {
        final Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        super.dismiss(animate);
    }

    @Override
    public final void show(final Parcelable parcelable, final Presenter presenter) {
        final CustomDialogData data = (CustomDialogData) parcelable;
        final DialogHost<T> factory = this.factory;
        if (factory != null) {
            this.dialog = (AlertDialog) ((ConsumerDispatcher) factory).target;
        }
        final Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setCancelable(data.cancelable);
            this.dialog.show();
            this.dialog.setOnCancelListener(new CancelListener(1, presenter));
        }
    }

    @Override
    public final boolean isShowing() {
        return this.dialog != null;
    }

    /**
     * Has no methods; show casts it to ConsumerDispatcher to reach the dialog.
     */
    public interface DialogHost<K extends Dialog>
    {
    }
}
