package app.bluetooth2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.navigation.ControllerTransaction;
import app.reactive.ValueConsumer;
import app.screen.ScreenEvent;
import app.transition.TransitionHandler;
import bluetooth.settings.ui.BluetoothSettingsController;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.BluetoothView;
import com.bluelinelabs.conductor.f_2;

/**
 * Kind 1 handles menu item ids; every other kind treats the value as a ScreenEvent.
 */
public final class BluetoothMenuListener implements DeviceListAdapter.OnAddressSelectedListener, ValueConsumer {
  public final int kind;
  public final BluetoothController.BluetoothPresenter owner;

  public BluetoothMenuListener(BluetoothController.BluetoothPresenter bluetoothPresenter, int kind) {
    this.kind = kind;
    this.owner = bluetoothPresenter;
  }

  // app.bluetooth2.DeviceListAdapter.OnAddressSelectedListener
  @Override
  public final void onAddressSelected(String address) {
    // Persists the chosen device address under "address", replacing any earlier choice.
    this.owner.settingsStore.preferences.edit().putString("address", address).apply();
  }

  @Override // app.reactive.ValueConsumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 1: {
        int itemId = (Integer) obj;
        // The item ids are matched in turn: configuration pushes the settings screen, search
        // scans, settings opens the system page; any other id is ignored.
        if (itemId != R.id.configuration) {
          if (itemId != R.id.search) {
            if (itemId == R.id.settings) {
              View bluetoothView = (BluetoothView) this.owner.view;
              if (bluetoothView != null) {
                Context context = bluetoothView.getContext();
                if (context != null) {
                  context.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                }
              }
            }
          } else {
            this.owner.searchDevices();
          }
        } else {
          // Pushes the Bluetooth settings screen
          TransitionHandler pushHandler = new TransitionHandler();
          TransitionHandler popHandler = new TransitionHandler();
          f_2 router = this.owner.getRouter();
          BluetoothSettingsController controller = new BluetoothSettingsController();
          ControllerTransaction transaction = new ControllerTransaction(controller);
          transaction.setPushHandler(pushHandler);
          // A transaction already added to a router can no longer be changed, so setting the pop
          // handler then must fail.
          if (transaction.attached) {
            throw new RuntimeException(ControllerTransaction.class.getSimpleName()
                    .concat("s can not be modified after being added to a Router."));
          }
          transaction.popHandler = popHandler;
          router.w(transaction);
        }
        return;
      }
      default: {
        ScreenEvent event = (ScreenEvent) obj;
        // Only the event mapped to case 1 forwards to the presenter; all other screen events are
        // dropped.
        switch (BluetoothController.BluetoothPresenter.WhenMappings.$EnumSwitchMapping$0[event.ordinal()]) {
          case 1:
            this.owner.onScreenEvent();
            break;
          default:
            break;
        }
        return;
      }
    }
  }
}
