/*
 * Handles dialog cancellation for two kinds of dialog. Kind 0 stops Bluetooth discovery and
 * releases the discovery callback. Any other kind delivers an empty value holder to the callback
 * and then dismisses the input dialog. The target must be the presenter type its kind expects, or
 * the cast fails.
 */
package app.bluetooth;

import android.content.DialogInterface;

import app.dialog.Presenter;
import app.dialog.PresenterView;
import app.dialog.InputDialogPresenter;
import app.result.ValueHolder;

public final class CancelListener implements DialogInterface.OnCancelListener {
  public final int kind;
  public final Presenter callback;
  public final PresenterView target;

  public CancelListener(PresenterView presenterView, Presenter presenter, int kind) {
    this.kind = kind;
    this.target = presenterView;
    this.callback = presenter;
  }

  @Override // android.content.DialogInterface.OnCancelListener
  public final void onCancel(DialogInterface dialogInterface) {
    switch (this.kind) {
      case 0:
        BluetoothHelper.cancelDiscovery(((DeviceDiscoveryPresenter) this.target).context);
        this.callback.release();
        return;
      default: {
        InputDialogPresenter inputDialogPresenter = (InputDialogPresenter) this.target;
        this.callback.deliverResult(new ValueHolder<>(null));
        inputDialogPresenter.dismiss(true);
        return;
      }
    }
  }
}
