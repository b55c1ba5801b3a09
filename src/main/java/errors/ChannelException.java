package errors;

/**
 * A channel could not be opened, written or read.
 */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    /**
     * Keeps the cause; the message becomes the cause's toString.
     */
    public ChannelException(Throwable cause) {
        super(cause);
    }
}
