/*
 * Copies the firmware-information reply into a 33-byte array, shifted one place right behind a
 * leading 1, and builds a Firmware from it. It writes no connection field and emits no event.
 * DeviceEventConsumer uses it when feature bit 10 is set.
 */
package app.device;

import java.util.Iterator;


import collections.ByteArrayIterable;
import collections.IndexedValue;
import collections.IndexingIterator;

import app.dte.link.Frame;


/** Reads the firmware information reply without changing the connection state. */
public final class FirmwareFrameHandler extends DeviceTask.ReplyObserver {

    public final DeviceConnection connection;

    @Override
    public final void onReply(Frame frame) {
        byte[] bytes = new byte[33];
        byte[] payload = frame.getPayload();
        ByteArrayIterable byteArrayIterable = new ByteArrayIterable(payload);

        Iterator iterator = new IndexingIterator(byteArrayIterable.get());
        while (iterator.hasNext()) {
            IndexedValue indexedValue = (IndexedValue) iterator.next();
            // Payload byte i lands at index i+1, so at most 32 bytes are copied. A 40-byte payload
            // keeps bytes 0 to 31; a shorter payload leaves the tail zero.
            if (indexedValue.index + 1 >= bytes.length) {
                break;
            }
            bytes[indexedValue.index + 1] = ((Number) indexedValue.value).byteValue();
        }

        // The payload is copied from index 1; the first byte is set to 1.
        bytes[0] = 1;
        new Firmware(bytes);
    }

    public FirmwareFrameHandler(DeviceConnection connection) {
        super();
        this.connection = connection;
    }
}
