/*
 * Builds and reads the byte frames exchanged with the device. A built frame holds the address byte
 * at index 0, zero at index 1, a big-endian length at indexes 2-3 equal to payload length plus 3,
 * the command code at 4, an argument at 5, then the payload, and a final byte-sum checksum.
 * Outgoing frames come from the command constructors, incoming ones are wrapped raw, and
 * timeoutPolicy tells RequestWriter how long to wait for a reply.
 */
package app.dte.link;

import app.protocol.Command;
import java.nio.ByteBuffer;

public final class Frame {

    public final AddressSource addressSource;
    public ByteBuffer buffer;
    public TimeoutPolicy timeoutPolicy;

    public Frame(AddressSource addressSource, byte command) {
        this.addressSource = addressSource;
        // A raw code that matches no Command gets the normal-timeout policy.
        this.timeoutPolicy = TimeoutPolicy.forCode(command);
        initFrame(command, (byte) 0);
    }

    public Frame(AddressSource addressSource, Command command, byte argument) {
        this.addressSource = addressSource;
        this.timeoutPolicy = command;
        initFrame(command.code, argument);
    }

    public Frame(AddressSource addressSource, Command command, byte argument, byte[] values) {
        this.addressSource = addressSource;
        this.timeoutPolicy = command;
        byte value = command.code;
        // Seven fixed bytes plus the values: with 2 values the buffer holds 9 bytes, the length
        // field is 5 and the checksum sits at index 8.
        this.buffer = ByteBuffer.allocate(values.length + 7);
        // Command code 0 writes the fixed value -84 instead of the source's address.
        this.buffer.put(0, value == 0 ? (byte) -84 : addressSource.getAddress());
        this.buffer.putShort(2, (short) (values.length + 3));
        this.buffer.put(4, value);
        this.buffer.put(5, argument);
        for (int i = 0; i < this.buffer.capacity() - 7; i++) {
            this.buffer.put(i + 6, values[i]);
        }
        appendChecksum(this.buffer);
    }

    public Frame(AddressSource addressSource, byte[] bytes) {
        this.addressSource = addressSource;
        // Wrapped without copying and without checking the checksum; timeoutPolicy stays null.
        this.buffer = ByteBuffer.wrap(bytes);
    }

    // Stores the byte sum of all preceding bytes in the last byte
    public static void appendChecksum(ByteBuffer byteBuffer) {
        byte sum = 0;
        for (int i = 0; i < byteBuffer.capacity() - 1; i += 1) {
            // The sum wraps in byte arithmetic, for example bytes 0x7F and 0x02 give -127.
            sum += byteBuffer.get(i);
        }
        byteBuffer.put(byteBuffer.capacity() - 1, sum);
    }

    public final void initFrame(byte command, byte argument) {
        this.buffer = ByteBuffer.allocate(7);
        this.buffer.put(0, command == 0 ? (byte) -84 : this.addressSource.getAddress());
        this.buffer.putShort(2, (short) 3);
        this.buffer.put(4, command);
        this.buffer.put(5, argument);
        appendChecksum(this.buffer);
    }

    public final byte[] getPayload() {
        // The size comes from the length field, so a wrapped frame needs a correct length at
        // indexes 2-3; a value below 3 gives a negative array size.
        byte[] payload = new byte[this.buffer.getShort(2) - 3];
        for (int i = 0; i < payload.length; i += 1) {
            payload[i] = this.buffer.get(i + 6);
        }
        return payload;
    }

    public final byte getCommand() {
        return this.buffer.get(4);
    }
}
