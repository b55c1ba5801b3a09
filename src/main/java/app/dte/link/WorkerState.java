package app.dte.link;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared by the writer and reader threads of one ConnectionManager: the writer hands the request
 * in flight over in currentRequest, the reader reports back through the flags.
 */
public final class WorkerState {
    /**
     * The reader loops only while this is true.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public ConnectTask cleanupAction;
    /**
     * Set by the writer; a non-null value ends the reader's current wait.
     */
    public volatile Request currentRequest;
    /** A valid reply to the request in flight was delivered. */
    public volatile boolean responded;
    /** Set during the Bluetooth module wake-up. */
    public volatile boolean wakingUp;
    /** Any byte arrived while waiting for the reply. */
    public volatile boolean responseReceived;
    /** The reader asks the writer to send the request in flight again. */
    public volatile boolean writePending;
    /** Resends asked for by the reader for the request in flight. */
    public volatile int attempts;
}
