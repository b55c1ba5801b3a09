/*
 * Transport behind the current connection, as emitted by TransportSwitcher.
 */
package app.dte.link;

public enum TransportType {
    BLUETOOTH,
    USB
}
