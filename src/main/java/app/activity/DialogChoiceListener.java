/*
 * Reacts to a dialog button press by kind and ignores which button was pressed: kind 0 requests
 * the activity's permissions, and any other kind dismisses a confirm-dialog presenter with true.
 */
package app.activity;

import android.content.DialogInterface;

import app.dialog.ConfirmDialogPresenter;

import com.mirerio.afrmobile.activity.MainActivity;

import androidx.core.app.ActivityCompat;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    public DialogChoiceListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                String[] permissions = activity.permissions;
                // The system reports the outcome to the activity's onRequestPermissionsResult
                // under permissionRequestCode.
                ActivityCompat.requestPermissions(activity, permissions, activity.permissionRequestCode);
                return;
            }
            default: {
                ((ConfirmDialogPresenter) target).dismiss(true);
                return;
            }
        }
    }
}
