/*
 * Reacts to connection-state updates from the transport. On a connected state, unless the config
 * is sending a password, it emits the initializing screen event and sends POLECENIE_POLACZ with a
 * one-byte payload holding the address, so that ResponseObserver handles the reply. When run as an
 * Action, it clears the controller's initialized flag and emits the uninitialized event.
 */
package app.device;

import app.dte.link.AddressSource;
import app.dte.link.ConnectionState;
import app.dte.link.Frame;
import app.protocol.Command;

import app.event.ScreenEvent;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ConnectedListener implements Consumer, Action {
  public final DeviceController controller;

  public ConnectedListener(DeviceController deviceController) {
    controller = deviceController;
  }

  @Override
  public final void accept(Object event) {
    ConnectionState state = (ConnectionState) event;
    DeviceController deviceController = controller;
    if (state == ConnectionState.STATE_CONNECTED) {
      // While a password is being sent, this listener leaves the connection alone and does not
      // start the handshake.
      if (!deviceController.config.sendingPassword) {
        deviceController.emit(ScreenEvent.STATE_INITIALIZING);
        Command command = Command.POLECENIE_POLACZ;
        byte[] payload = new byte[1];
        AddressSource addressSource = deviceController.addressSource;
        payload[0] = addressSource.getAddress();
        deviceController.sendCommand(new Frame(addressSource, command, (byte) 0, payload)).subscribe(new ResponseObserver(deviceController));
      }
    }
  }

  @Override
  public final void run() {
    DeviceController deviceController = controller;
    deviceController.initialized = false;
    deviceController.emit(ScreenEvent.STATE_UNINITIALIZED);
  }
}
