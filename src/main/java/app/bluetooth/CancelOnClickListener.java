/*
 * Turns a dialog button click into dialog cancellation, which also fires the dialog's cancel
 * listener.
 */
package app.bluetooth;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
  @Override
  // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.cancel();
  }
}
