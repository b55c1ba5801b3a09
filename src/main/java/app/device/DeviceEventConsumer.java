package app.device;

import java.util.BitSet;

import io.reactivex.functions.Consumer;

import app.dte.link.Frame;
import app.protocol.Command;

import app.event.ConnectionEvent;

public final class DeviceEventConsumer implements Consumer {

    public final int type;
    public final DeviceConnection connection;

    public DeviceEventConsumer(final DeviceConnection connection, final int type) {
        this.type = type;
        this.connection = connection;
    }

    @Override
    public final void accept(Object value) {
        // Type 0 handles the feature set, 1 its error, 2 the password reply, anything else the
        // password error.
        switch (type) {
            case 0: {
                BitSet bitSet = (BitSet) value;
                connection.features = bitSet;
                if (connection.callback != null) {
                    Boolean finished = connection.callback.isDisposed();
                    if (!finished) {
                        // While a configuration step still waits for its result, the user is
                        // asked for a password.
                        connection.emit(ConnectionEvent.REQUEST_PASSWORD);
                    }
                }
                if (connection.features.get(1)) {
                    connection.sendCommand(new Frame(connection.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 1)).subscribe(new ModuleTypeHandler(connection));
                }

                // Runs only when feature bit 5 is set.
                connection.requestProgrammingMode();

                if (connection.features.get(10)) {
                    connection.sendCommand(new Frame(connection.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 10)).subscribe(new FirmwareFrameHandler(connection));
                }
                break;
            }
            case 1: {
                connection.features.clear();
                if (connection.callback != null) {
                    // The callback is cleared afterwards so it is notified at most once.
                    connection.callback.onError((Throwable) value);
                }
                connection.callback = null;
                break;
            }
            case 2: {
                connection.password = null;
                // The first payload byte being zero means the module accepted the password.
                if (((Frame) value).getPayload()[0] == 0) {
                    if (connection.callback != null) {
                        connection.callback.onComplete();
                    }
                } else if (connection.callback != null) {
                    connection.callback.onError(new Throwable("Error response from module"));
                }
                connection.callback = null;
                break;
            }

            default: {
                if (connection.callback != null) {
                    connection.callback.onError(new Throwable("Error response from module"));
                }
                connection.callback = null;
                connection.password = null;
                break;
            }
        }
    }
}
