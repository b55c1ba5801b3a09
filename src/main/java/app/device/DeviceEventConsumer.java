/*
 * Routes a reply value or an error to one of four branches, chosen by the type given at
 * construction. Type 0 takes the init reply's BitSet and sends the follow-up queries, type 1 takes
 * the init error, type 2 takes the password reply frame, and every other type handles a failed
 * password request. Branches 1, 2 and the default each signal the pending callback and then clear
 * it.
 */
package app.device;

import java.util.BitSet;

import io.reactivex.functions.Consumer;

import app.dte.link.Frame;
import app.protocol.Command;

import app.event.ConnectionEvent;

public final class DeviceEventConsumer implements Consumer {

    /**
     * 0 means init success, 1 init failure, 2 password reply; any other value is handled as a
     * password failure.
     */
    public final int type;
    public final DeviceConnection connection;

    public DeviceEventConsumer(final DeviceConnection connection, final int type) {
        this.type = type;
        this.connection = connection;
    }

    @Override
    public final void accept(Object value) {
        int type = this.type;
        DeviceConnection c = this.connection;
        switch (type) {
            case 0: {
                BitSet bitSet = (BitSet) value;
                // The new set replaces the old one rather than being merged into it.
                c.features = bitSet;
                if (c.callback != null) {
                    Boolean finished = c.callback.isDisposed();
                    if (!finished) {
                        // While a configuration step still waits for its result, the user is
                        // asked for a password.
                        c.emit(ConnectionEvent.REQUEST_PASSWORD);
                    }
                }
                // Each follow-up is sent only when its bit is set; requestProgrammingMode checks
                // bit 5 itself.
                if (c.features.get(1)) {
                    c.sendCommand(new Frame(c.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 1)).subscribe(new ModuleTypeHandler(c));
                }

                c.requestProgrammingMode();

                if (c.features.get(10)) {
                    c.sendCommand(new Frame(c.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 10)).subscribe(new FirmwareFrameHandler(c));
                }
                break;
            }
            case 1: {
                // Clearing the set stops later queries until a new init reply arrives.
                c.features.clear();
                if (c.callback != null) {
                    c.callback.onError((Throwable) value);
                }
                c.callback = null;
                break;
            }
            case 2: {
                c.password = null;
                // A first payload byte of 0 completes the callback; any non-zero byte fails it.
                // The password is discarded in both cases, so a later step 3 finds no password and
                // emits REQUEST_PASSWORD.
                if (((Frame) value).getPayload()[0] == 0) {
                    if (c.callback != null) {
                        c.callback.onComplete();
                    }
                } else if (c.callback != null) {
                    c.callback.onError(new Throwable("Error response from module"));
                }
                c.callback = null;
                break;
            }

            // The received value is ignored here; the callback always fails with the same generic
            // message.
            default: {
                if (c.callback != null) {
                    c.callback.onError(new Throwable("Error response from module"));
                }
                c.callback = null;
                c.password = null;
                break;
            }
        }
    }
}
