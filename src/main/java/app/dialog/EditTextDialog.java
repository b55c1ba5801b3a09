/*
 * A dialog with a title, an edit field and OK and Cancel buttons, inflated from its layout in
 * onCreate. The view fields stay null until Dialog runs onCreate on first create or show, so
 * callers must wire the buttons after that.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerio.afrmobile.R;

public final class EditTextDialog extends Dialog {
    public TextView title;
    public Button okButton;
    public Button cancelButton;
    public EditText editText;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_edit_text);
        this.title = (TextView) this.findViewById(R.id.title);
        this.okButton = (Button) this.findViewById(R.id.button_ok);
        this.cancelButton = (Button) this.findViewById(R.id.button_cancel);
        this.editText = (EditText) this.findViewById(R.id.edit_text);
    }

    /**
     * Needs onCreate to have run, because title is bound there.
     */
    @Override
    public final void setTitle(int id) {
        title.setText(this.getContext().getString(id));
    }

    public EditTextDialog(Context context) {
        super(context);
    }
}
