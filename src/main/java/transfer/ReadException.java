package transfer;

/**
 * Ends the reader thread's loop (WorkerTask's other mode): StreamReader throws it when the channel
 * cannot be read, and the connection is torn down.
 */
public final class ReadException extends RuntimeException {
    /**
     * The read failure is kept as the cause; being unchecked, it needs no throws clause.
     */
    public ReadException(Throwable cause) {
        super(cause);
    }
}
