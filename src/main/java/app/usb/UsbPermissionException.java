package app.usb;

import errors.ChannelException;

/**
 * The attached USB serial device may not be opened until the user grants permission.
 */
public final class UsbPermissionException extends ChannelException {
    public UsbPermissionException() {
        // The message is fixed and no cause is kept.
        super("No permission for the USB device");
    }
}
