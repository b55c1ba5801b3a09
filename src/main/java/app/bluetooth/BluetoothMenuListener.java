/*
 * Handles three kinds of input for the Bluetooth presenter. An address chosen in the device list
 * is saved to preferences. With kind 1, a menu item id opens configuration, search or system
 * settings. With any other kind, a screen event refreshes the toolbar once the screen reports it
 * is initialized. The kind given at construction decides which cast accept applies, so a kind
 * paired with the wrong object type fails with a ClassCastException.
 */
package app.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.event.ScreenEvent;
import bluetooth.settings.ui.BluetoothSettingsController;
import com.mirerio.afrmobile.R;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import io.reactivex.functions.Consumer;

public final class BluetoothMenuListener implements DeviceListAdapter.OnAddressSelectedListener, Consumer {
  public final int kind;
  public final BluetoothController.BluetoothPresenter owner;

  public BluetoothMenuListener(BluetoothController.BluetoothPresenter bluetoothPresenter, int kind) {
    this.kind = kind;
    this.owner = bluetoothPresenter;
  }

  // app.bluetooth.DeviceListAdapter.OnAddressSelectedListener
  @Override
  public final void onAddressSelected(String address) {
    // The address is stored under the key "address". apply updates the in-memory preferences at
    // once and writes to disk in the background.
    this.owner.getPreferences().sharedPreferences.edit().putString("address", address).apply();
  }

  @Override // io.reactivex.functions.Consumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 1: {
        // The menu item id arrives boxed as an Integer. An id that matches none of the three menu
        // entries is ignored.
        int itemId = (Integer) obj;
        if (itemId != R.id.configuration) {
          if (itemId != R.id.search) {
            if (itemId == R.id.settings) {
              View bluetoothView = this.owner.view;
              if (bluetoothView != null) {
                Context context = bluetoothView.getContext();
                if (context != null) {
                  context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
              }
            }
          } else {
            this.owner.searchDevices();
          }
        } else {
          // Pushes the Bluetooth settings screen
          HorizontalChangeHandler pushHandler = new HorizontalChangeHandler();
          HorizontalChangeHandler popHandler = new HorizontalChangeHandler();
          Router router = this.owner.getRouter();
          BluetoothSettingsController controller = new BluetoothSettingsController();
          RouterTransaction transaction = RouterTransaction.with(controller);
          transaction.pushChangeHandler(pushHandler);
          transaction.popChangeHandler(popHandler);
          router.pushController(transaction);
        }
        return;
      }
      default: {
        ScreenEvent event = (ScreenEvent) obj;
        // Only STATE_INITIALIZED triggers a toolbar update, and every other screen event is
        // ignored.
        switch (event == ScreenEvent.STATE_INITIALIZED ? 1 : 0) {
          case 1:
            this.owner.updateToolbar();
            break;
          default:
            break;
        }
        return;
      }
    }
  }
}
