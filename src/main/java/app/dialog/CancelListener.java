/*
 * Reacts to a dialog being cancelled according to kind. Kinds 0 and 1, used by
 * AlertDialogPresenter and DialogPresenter, release the Presenter held in owner, which clears its
 * data and dismisses a showing view. Any other kind, used by ConfirmDialogPresenter, dismisses
 * that view directly with animation.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener
{
    public final Object owner;
    public final int kind;

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        final Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                ((Presenter) owner).release();
                return;
            }
            case 1: {
                ((Presenter) owner).release();
                return;
            }
            default: {
                ((ConfirmDialogPresenter) owner).dismiss(true);
                return;
            }
        }
    }

    public CancelListener(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
