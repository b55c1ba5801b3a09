package transfer;

/**
 * The reader could not read a reply from the channel; the connection is torn down.
 */
public final class ReadException extends RuntimeException {
    public ReadException(Throwable cause) {
        super(cause);
    }
}
