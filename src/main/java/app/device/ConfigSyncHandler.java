/*
 * Observes one reply and asks the connection for its interface name, whether the device answers or
 * fails. requestInterfaceName sends nothing unless feature bit 4 is set.
 */
package app.device;


import app.dte.link.Frame;

/**
 * Requests the interface name once a reply or an error arrives.
 */
public final class ConfigSyncHandler extends DeviceTask.ReplyObserver {
    public final DeviceConnection connection;

    public ConfigSyncHandler(DeviceConnection connection) {
        super();
        this.connection = connection;

    }

    @Override
    public final void onReply(Frame frame) {
        DeviceConnection.requestInterfaceName(this.connection);

    }

    @Override
    public final void onError(Throwable error) {
        DeviceConnection.requestInterfaceName(connection);
    }


}
