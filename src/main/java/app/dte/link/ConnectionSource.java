package app.dte.link;

import io.reactivex.Observable;

/**
 * One link to the sensor's interface, as TransportProvider hands it out.
 */
public interface ConnectionSource {
    /** The link's states, starting with the current one. */
    Observable<ConnectionState> getStates();

    /** Disconnects: DISCONNECTING, then DISCONNECTED (at once when not connected). */
    Observable<ConnectionState> disconnect();

    /** Connects on subscription: CONNECTING, CONNECTED; ends with a disconnect. */
    Observable<ConnectionState> connect();

    /** Sends the frame and emits its replies; repeatMs > 0 sends it again every repeatMs. */
    Observable<Frame> sendRequest(Frame frame, Priority priority, int repeatMs);
}
