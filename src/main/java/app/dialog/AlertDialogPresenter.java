/*
 * Shows a yes/no AlertDialog for a Presenter, built from the title, message, button texts and
 * cancelability in AlertDialogData. The positive and negative buttons report TRUE or FALSE to the
 * presenter through ButtonClickListener and then dismiss this view, while cancelling releases the
 * presenter through CancelListener. The dialog field also serves as the showing flag. dismiss
 * clears it before calling the base class, so the queued-dialog cleanup sees this view as no
 * longer showing.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import model.AlertDialogData;
import com.mirerio.afrmobile.R;

public final class AlertDialogPresenter extends PresenterBase<AlertDialogData, Boolean>
{
    /**
     * Held weakly so that a pending dialog does not keep the context alive.
     */
    public final WeakReference<Context> contextRef;
    public AlertDialog dialog;

    public AlertDialogPresenter(final Context context) {
        this.contextRef = new WeakReference<Context>(context);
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
        final AlertDialogData data = (AlertDialogData) parcelable;
        // Once the activity has been collected there is nothing to show the dialog in.
        final Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(data.title);
        builder.setMessage(data.message);
        builder.setPositiveButton(data.positiveText, new ButtonClickListener(0, this, presenter));
        builder.setNegativeButton(data.negativeText, new ButtonClickListener(1, this, presenter));
        builder.setOnCancelListener(new CancelListener(0, presenter));
        builder.setCancelable(data.cancelable);
        final AlertDialog created = builder.create();
        created.show();
        this.dialog = created;
        // The buttons are recoloured only after show because the dialog creates them when it is
        // shown. The styled array is recycled once the colour has been read.
        final TypedArray array = context.obtainStyledAttributes(R.styleable.BluetoothDialog);
        final int color = array.getColor(R.styleable.BluetoothDialog_colorAccent, 0);
        // The positive, neutral and negative buttons take the accent colour.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        array.recycle();
    }
}
