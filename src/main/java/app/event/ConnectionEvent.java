package app.event;

/**
 * Events of the interface connection (DeviceConnection). The Bluetooth settings screen reacts to
 * INTERFACE_NAME_RECEIVED and PROGRAMMING_MODE_CHANGED.
 */
public enum ConnectionEvent {
    /**
     * These values are a separate type from ScreenEvent, so equal names never compare equal.
     */
    REQUEST_PASSWORD,
    INTERFACE_NAME_RECEIVED,
    PROGRAMMING_MODE_CHANGED,
    BOOTLOADER_MODE
}
