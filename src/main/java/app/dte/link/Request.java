package app.dte.link;

import io.reactivex.ObservableEmitter;

/**
 * repeatMs is a repeat delay in milliseconds, and 0 sends the request once. subscriber is null
 * until subscription.
 */
public final class Request {
    public boolean cancelled;
    public final Frame frame;
    public Priority priority;
    public int repeatMs;
    public ObservableEmitter<Frame> subscriber;

    public Request(Frame frame, Priority priority, int repeatMs) {
        this.cancelled = false;
        this.priority = new Priority(0);
        this.repeatMs = 0;
        this.frame = frame;
        this.priority = priority;
        this.repeatMs = repeatMs;
    }
}
