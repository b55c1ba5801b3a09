package app.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirerio.afrmobile.ui.controller.bluetooth.BluetoothView;

public final class BluetoothStateReceiver extends BroadcastReceiver {
  public final BluetoothController.BluetoothPresenter owner;

  public BluetoothStateReceiver(BluetoothController.BluetoothPresenter owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Other broadcast actions are ignored; a missing state extra reads as -1 and matches neither
    // branch.
    if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
      int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
      BluetoothController.BluetoothPresenter bluetoothPresenter = this.owner;
      // 10: adapter off, 12: adapter on
      if (intExtra == 10) {
        BluetoothView bluetoothView = (BluetoothView) bluetoothPresenter.view;
        if (bluetoothView != null) {
          // When the adapter turns off, only the screen state is redrawn; bonded devices are
          // reloaded only once it is on again.
          bluetoothView.updateScreenState();
        }
      } else if (intExtra == 12) {
        bluetoothPresenter.loadBondedDevices();
      }
    }
  }
}
