/*
 * Reacts to system Bluetooth on/off broadcasts for the presenter. When the adapter turns off, the
 * attached view redraws its screen state. When it turns on, the presenter reloads the bonded
 * devices.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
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
    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
      // A missing extra yields -1, which matches neither branch. The transitional TURNING_ON and
      // TURNING_OFF states are ignored the same way.
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
      BluetoothController.BluetoothPresenter bluetoothPresenter = this.owner;
      if (state == BluetoothAdapter.STATE_OFF) {
        BluetoothView bluetoothView = bluetoothPresenter.view;
        if (bluetoothView != null) {
          bluetoothView.updateScreenState();
        }
      } else if (state == BluetoothAdapter.STATE_ON) {
        bluetoothPresenter.loadBondedDevices();
      }
    }
  }
}
