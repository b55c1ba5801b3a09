/*
 * Shows an EditTextDialog for one InputDialog and reports through the presenter passed to show().
 * OK delivers the typed text, then dismisses with animation. The Cancel button calls the dialog's
 * cancel(), so it reaches the same CancelListener as back. The dialog field is non-null only
 * between show() and dismiss(), which is what isShowing() reports.
 */
package app.dialog;

import android.content.Context;
import android.os.Parcelable;

import app.bluetooth.CancelListener;
import app.result.ValueHolder;
import app.value.TextValue;

/**
 * View for an InputDialog: OK delivers the typed text, Cancel (or back) delivers an empty
 * ValueHolder through CancelListener.
 */
public final class InputDialogPresenter extends PresenterBase<InputDialog, ValueHolder> {
    public final Context context;
    public EditTextDialog dialog;

    public InputDialogPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void dismiss(boolean animate) {
        final EditTextDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            // Cleared before super.dismiss, so isShowing() is already false there and a second
            // dismiss skips the dialog.
            this.dialog = null;
        }
        super.dismiss(animate);
    }

    @Override
    public boolean isShowing() {
        return this.dialog != null;
    }

    @Override
    public void show(Parcelable parcelable, Presenter presenter) {
        final InputDialog data = (InputDialog) parcelable;
        final EditTextDialog created = new EditTextDialog(this.context);
        created.setOnCancelListener(new CancelListener(this, presenter, 1));
        // The views exist only after show(), which runs onCreate.
        created.show();
        this.dialog = created;
        created.title.setText(data.title);
        created.okButton.setOnClickListener(v -> {
            presenter.deliverResult(new ValueHolder<>(new TextValue(created.editText.getText().toString())));
            // Animated dismiss; for a view shown by DialogQueue this is what finishes its entry.
            dismiss(true);
        });
        created.cancelButton.setOnClickListener(v -> created.cancel());
    }
}
