/*
 * Handles the sub-command 10 reply sent by ConfigRequest step 1. On success it builds the same
 * 33-byte array as FirmwareFrameHandler, creates a Firmware and emits BOOTLOADER_MODE, leaving the
 * callback untouched for a later step. On failure it fails the pending callback with "Can't read
 * firmware information" and clears it.
 */
package app.device;

import java.util.Iterator;


import collections.ByteArrayIterable;
import collections.IndexedValue;
import collections.IndexingIterator;

import app.dte.link.Frame;


import app.event.ConnectionEvent;

/** Reads the firmware information reply and switches to bootloader mode. */
public final class FirmwareInfoHandler extends DeviceTask.ReplyObserver {
    public final DeviceConnection connection;

    public FirmwareInfoHandler(DeviceConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void onReply(Frame frame) {
        byte[] bytes = new byte[33];
        byte[] payload = frame.getPayload();
        ByteArrayIterable byteArrayIterable = new ByteArrayIterable(payload);

        Iterator iterator = new IndexingIterator(byteArrayIterable.get());
        while (iterator.hasNext()) {
            IndexedValue indexedValue = (IndexedValue) iterator.next();
            // Same limit as the firmware frame handler: only the first 32 payload bytes fit at
            // indexes 1 to 32.
            if (indexedValue.index + 1 >= bytes.length) {
                break;
            }
            bytes[indexedValue.index + 1] = ((Number) indexedValue.value).byteValue();
        }
        // The loop never writes index 0, so this leading marker is never overwritten.
        bytes[0] = 1;

        new Firmware(bytes);
        connection.emit(ConnectionEvent.BOOTLOADER_MODE);
    }

    @Override
    public final void onError(Throwable error) {
        // The callback may already be null after onReset or after another handler has signalled
        // it.
        if (connection.callback != null) {
            connection.callback.onError(new Throwable("Can't read firmware information"));
        }
        connection.callback = null;
    }
}
