/*
 * Decodes the whole reply payload to sub-command 4 as UTF-8 into interfaceName, then emits
 * INTERFACE_NAME_RECEIVED. Listeners that react to the event therefore read the field after it has
 * been set.
 */
package app.device;


import app.dte.link.Frame;

import kotlin.text.Charsets;

import app.event.ConnectionEvent;

/** Reads the interface name from the reply. */
public final class InterfaceNameHandler extends DeviceTask.ReplyObserver {
    public final DeviceConnection connection;

    public InterfaceNameHandler(DeviceConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void onReply(Frame frame) {
        connection.interfaceName = new String(frame.getPayload(), Charsets.UTF_8);
        connection.emit(ConnectionEvent.INTERFACE_NAME_RECEIVED);
    }
}
