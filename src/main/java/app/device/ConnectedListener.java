package app.device;

import app.link.ConnectionState;
import app.link.Scheduler;
import app.link.Transport;
import app.protocol.Command;

import app.event.ScreenEvent;

public final class ConnectedListener implements h3.b_2, h3.a_2 {
  public final DeviceController controller;

  public ConnectedListener(DeviceController deviceController) {
    controller = deviceController;
  }

  @Override
  public final void accept(Object event) {
    ConnectionState state = (ConnectionState) event;
    DeviceController deviceController = controller;
    // The initial connect command is sent only on STATE_CONNECTED and only while no password is
    // being sent.
    if (state == ConnectionState.STATE_CONNECTED) {
      if (!deviceController.config.sendingPassword) {
        deviceController.emit(ScreenEvent.STATE_INITIALIZING);
        Command command = Command.POLECENIE_POLACZ;
        // The payload is the single transport address byte.
        byte[] payload = new byte[1];
        Transport transport = deviceController.transport;
        payload[0] = transport.getAddress();
        deviceController.sendCommand(new Scheduler(transport, command, (byte) 0, payload)).b(new ResponseObserver(deviceController));
      }
    }
  }

  @Override
  public final void run() {
    DeviceController deviceController = controller;
    deviceController.requestPending = false;
    deviceController.emit(ScreenEvent.STATE_UNINITIALIZED);
  }
}
