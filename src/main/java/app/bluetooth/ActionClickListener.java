/*
 * Routes a view click to the Bluetooth presenter by kind: kind 0 starts a device search, and any
 * other kind opens the system Bluetooth settings screen using the context of the presenter's view.
 */
package app.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
  public final int kind;
  public final BluetoothController.BluetoothPresenter owner;

  public ActionClickListener(BluetoothController.BluetoothPresenter bluetoothPresenter, int kind) {
    this.kind = kind;
    this.owner = bluetoothPresenter;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.owner.searchDevices();
        return;
      default: {
        // Opens the system Bluetooth settings
        View bluetoothView = this.owner.view;
        // Nothing opens when the presenter has no view attached or the view returns no context.
        if (bluetoothView != null) {
          Context context = bluetoothView.getContext();
          if (context != null) {
            context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
          }
        }
        return;
      }
    }
  }
}
