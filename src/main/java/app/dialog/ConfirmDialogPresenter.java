package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import app.activity.DialogChoiceListener;
import model.ConfirmDialogData;
import com.mirerio.afrmobile.R;

/**
 * Single-button confirmation; cancelling dismisses this presenter through CancelListener kind 2.
 */
public final class ConfirmDialogPresenter extends PresenterBase<ConfirmDialogData, Boolean>
{
    public final Context context;
    public AlertDialog dialog;

    public ConfirmDialogPresenter(final Context context) {
        this.context = context;
    }

    @Override
    public final void dismiss(final boolean b) {
        final AlertDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        super.dismiss(b);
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
        // Neutral button, so only getButton(-3) is visible among the three recoloured.
        builder.setNeutralButton(data.buttonText, new DialogChoiceListener(1, this));
        builder.setOnCancelListener(new CancelListener(2, this));
        builder.setCancelable(data.cancelable);
        final AlertDialog created = builder.create();
        // Show before styling because buttons are created during show().
        created.show();
        this.dialog = created;
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.BluetoothDialog);
        // Index 1 of the button attribute array; 0 is the fallback colour.
        final int color = obtainStyledAttributes.getColor(1, 0);
        this.dialog.getButton(-1).setTextColor(color);
        this.dialog.getButton(-3).setTextColor(color);
        this.dialog.getButton(-2).setTextColor(color);
        obtainStyledAttributes.recycle();
    }
}
