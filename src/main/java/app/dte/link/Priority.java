package app.dte.link;

/**
 * Queue priority of a request: ConnectionManager's queue takes a higher value first. Each Command
 * carries the priority its requests go out with.
 */
public final class Priority {
    public final short value;

    public Priority(int value) {
        // The cast to short wraps values outside -32768..32767; for example, 40000 becomes -25536.
        this.value = (short) value;
    }
}
