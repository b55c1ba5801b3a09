package app.event;

/** Events of the device handshake, published by DeviceController. */
public enum ScreenEvent {
    /**
     * These values are a separate type from ConnectionEvent, so BOOTLOADER_MODE here never equals
     * that one.
     */
    STATE_UNINITIALIZED,
    STATE_INITIALIZING,
    STATE_INITIALIZED,
    OLD_PROGRAM_VERSION,
    DRIVER_SERIAL_NUMBER_CHANGED,
    BOOTLOADER_MODE
}
