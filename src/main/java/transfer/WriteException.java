package transfer;

/**
 * The writer could not send a request; the connection is torn down.
 */
public final class WriteException extends RuntimeException {
}
