package transfer;

/**
 * Ends the writer thread's loop (WorkerTask mode 0): the request in flight fails and the
 * connection is torn down.
 */
public final class WriteException extends RuntimeException {
}
