/*
 * Drives a three-step configuration exchange through the connection's shared public fields. Step 1
 * parks the emitter in the connection's callback, sets sendingPassword and sends sub-command 10,
 * whose reply goes to FirmwareInfoHandler. Step 3 encodes the stored password as UTF-8 into a
 * 9-byte payload for sub-command 11, and DeviceEventConsumer types 2 and 3 complete or fail the
 * callback. With no password, step 3 fails and emits REQUEST_PASSWORD. Step 2 clears
 * sendingPassword and completes the emitter directly.
 */
package app.device;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.dte.link.Frame;
import app.protocol.Command;

import app.result.ResultHolder;

import collections.ByteArrayIterable;
import collections.IndexedValue;
import collections.IndexingIterator;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.functions.Functions;

import app.event.ConnectionEvent;

/** Runs one configuration step using the connection's mutable state fields. */
public final class ConfigRequest {

    public final byte step;
    public final DeviceConnection connection;

    public ConfigRequest(byte step, DeviceConnection connection) {
        this.step = step;
        this.connection = connection;
    }

    public final void runStep(CompletableEmitter listener) {
        DeviceConnection c = connection;
        byte requested = step;
        // Any step value other than 1, 2 or 3 fails the emitter with "Unknown response" and leaves
        // the connection's fields unchanged.
        if (requested != 1) {
            if (requested != 2) {
                if (requested != 3) {
                    listener.onError(new Throwable("Unknown response"));
                } else {
                    c.sendingPassword = false;
                    String password = c.password;
                    if (password != null) {
                        // The emitter is stored so that DeviceEventConsumer can signal it when the
                        // reply or the timeout arrives.
                        c.callback = listener;
                        Charset charset = Charset.forName("UTF-8");
                        byte[] bytes = password.getBytes(charset);
                        // Payload bytes after the password stay zero; for example, "abc" fills
                        // indexes 0 to 2 with 0x61, 0x62 and 0x63, and indexes 3 to 8 stay 0.
                        byte[] payload = new byte[9];
                        ResultHolder result = new ByteArrayIterable(bytes);
                        Iterator iterator = new IndexingIterator(result.get());
                        while (iterator.hasNext()) {
                            IndexedValue indexedValue = (IndexedValue) iterator.next();
                            if (indexedValue != null) {
                                payload[indexedValue.index] = ((Number) indexedValue.value).byteValue();
                            }
                        }
                        // If no reply arrives within 500 ms, the timeout error reaches consumer
                        // type 3, which fails the callback and discards the password.
                        c.sendCommand(new Frame(c.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 11, payload)).timeout(500L, TimeUnit.MILLISECONDS).subscribe(
                                new DeviceEventConsumer(c, 2),
                                new DeviceEventConsumer(c, 3),
                                Functions.EMPTY_ACTION);
                    } else {
                        // Without a stored password the step fails with ModuleException, and
                        // listeners are asked for a password through REQUEST_PASSWORD.
                        listener.onError(new DeviceConnection.ModuleException());
                        c.emit(ConnectionEvent.REQUEST_PASSWORD);
                    }
                }
            } else {
                c.sendingPassword = false;
                listener.onComplete();
            }
        } else {
            c.callback = listener;
            c.sendingPassword = true;
            c.sendCommand(new Frame(c.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 10)).subscribe(new FirmwareInfoHandler(c));
        }
    }
}
