package app.response;

/**
 * Queue priority of a request: ConnectionManager's queue takes a higher value first. Each Command
 * carries the priority its requests go out with.
 */
public final class Response {
    public final short value;

    public Response(int value) {
        this.value = (short) value;
    }
}
