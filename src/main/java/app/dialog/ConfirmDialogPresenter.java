/*
 * Shows a single-button notice dialog for a Presenter from ConfirmDialogData: a title, a message,
 * the neutral button text and whether the dialog can be cancelled. A DialogChoiceListener of kind
 * 1 handles the button, and cancelling dismisses this view through CancelListener kind 2. The
 * dialog field serves as the showing flag. It is cleared before the base dismiss runs, so the
 * dialog queue can detach this view and show the next request.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import app.activity.DialogChoiceListener;
import model.ConfirmDialogData;
import com.mirerio.afrmobile.R;

public final class ConfirmDialogPresenter extends PresenterBase<ConfirmDialogData, Boolean>
{
    /**
     * Held strongly, unlike in AlertDialogPresenter, so it stays available for every show call.
     */
    public final Context context;
    public AlertDialog dialog;

    public ConfirmDialogPresenter(final Context context) {
        this.context = context;
    }

    @Override
    public final void dismiss(final boolean animate) {
        final AlertDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        super.dismiss(animate);
    }

    @Override
    public final boolean isShowing() {
        return this.dialog != null;
    }

    @Override
    public final void show(final Parcelable parcelable, final Presenter presenter) {
        final ConfirmDialogData data = (ConfirmDialogData) parcelable;
        final Context context = this.context;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(data.title);
        builder.setMessage(data.message);
        // Neutral button, so only getButton(BUTTON_NEUTRAL) is visible among the three recoloured.
        builder.setNeutralButton(data.buttonText, new DialogChoiceListener(1, this));
        builder.setOnCancelListener(new CancelListener(2, this));
        builder.setCancelable(data.cancelable);
        final AlertDialog created = builder.create();
        // The dialog is shown before the buttons are recoloured because they exist only after
        // show.
        created.show();
        this.dialog = created;
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.BluetoothDialog);
        // The dialog's accent colour; 0 is the fallback colour.
        final int color = obtainStyledAttributes.getColor(R.styleable.BluetoothDialog_colorAccent, 0);
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        obtainStyledAttributes.recycle();
    }
}
