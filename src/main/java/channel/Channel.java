package channel;

import errors.ChannelException;

/**
 * The byte link to the sensor's interface that a ConnectionManager drives: Bluetooth or USB serial.
 */
public interface Channel {
    /**
     * On failure, throw ChannelException and leave the channel closed, as BluetoothChannel does.
     */
    void open() throws ChannelException;

    boolean isOpen();

    void close();

    void write(byte[] data) throws ChannelException;

    /**
     * Copies the bytes that have arrived into the array and returns their count, 0 when none has
     * arrived yet.
     */
    int read(byte[] into) throws ChannelException;

    /**
     * A request failed because the channel was closed: the expected end of a disconnect.
     */
    final class ClosedException extends ChannelException {
        /**
         * A ChannelException, so callers that catch failures also catch it; test for it first to
         * tell a disconnect from an error.
         */
        public ClosedException() {
            super("Disconnected");
        }
    }
}
