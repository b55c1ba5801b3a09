package app.event;

/**
 * Events of the interface connection (DeviceConnection). The Bluetooth settings screen reacts to
 * ordinal 1 (interface name) and 2 (programming mode).
 */
public enum ConnectionEvent {
    REQUEST_PASSWORD,
    INTERFACE_NAME_RECEIVED,
    PROGRAMMING_MODE_CHANGED,
    BOOTLOADER_MODE
}
