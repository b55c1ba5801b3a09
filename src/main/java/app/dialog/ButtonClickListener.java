/*
 * Handles a dialog button press in one of three modes, chosen by kind. Modes 0 and 1 deliver TRUE
 * or FALSE to the Presenter held in data. They then dismiss the AlertDialogPresenter held in owner
 * with animation, which lets the dialog queue move on. Any other kind reads the text of a TextView
 * and opens the dialer with it, through the activity of a MainPresenter.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.main.MainController;

public final class ButtonClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object data, owner;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final Object data = this.data;
        final Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                ((Presenter) data).deliverResult(Boolean.TRUE);
                ((AlertDialogPresenter) owner).dismiss(true);
                return;
            }
            case 1: {
                ((Presenter) data).deliverResult(Boolean.FALSE);
                ((AlertDialogPresenter) owner).dismiss(true);
                return;
            }
            default: {
                final MainController.MainPresenter presenter = (MainController.MainPresenter) owner;
                // Trim whitespace, replace '.' with ':' and open the dialer with the result
                final String text = ((TextView) data).getText().toString();
                // The loop trims from the front until it finds a character above space, then trims
                // from the back. For " 12.34 " it stops with start 1 and end 5, which gives
                // "12.34". Empty or all-blank text leaves start past end, so the result is the
                // empty string.
                int end = text.length() - 1;
                int start = 0;
                int startFound = 0;
                while (start <= end) {
                    final int blank = (text.charAt(startFound == 0 ? start : end) <= ' ') ? 1 : 0;
                    if (startFound == 0) {
                        if (blank == 0) {
                            startFound = 1;
                        }
                        else {
                            ++start;
                        }
                    }
                    else {
                        if (blank == 0) {
                            break;
                        }
                        --end;
                    }
                }
                final String trimmed = text.subSequence(start, end + 1).toString();
                final String number = trimmed.replace('.', ':');
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                final Context context = presenter.activityHolder.getActivity();
                // No dialer is opened once the activity is gone.
                if (context != null) {
                    context.startActivity(intent);
                }
                return;
            }
        }
    }

    public ButtonClickListener(final int kind, final Object owner, final Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }
}
