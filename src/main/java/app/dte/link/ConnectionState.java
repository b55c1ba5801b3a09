/*
 * Lifecycle states a ConnectionManager publishes through its state subject.
 */
package app.dte.link;

public enum ConnectionState {
    STATE_CONNECTED,
    STATE_CONNECTING,
    STATE_DISCONNECTED,
    STATE_DISCONNECTING
}
