package app.info;

import java.nio.charset.Charset;

/**
 * The controller's identity, the payload of the reply to POLECENIE_POLACZ: [0] mode (1 = the
 * application runs), [1] controller type, [2] and [3] the app version and revision the controller
 * asks for, [4..11] the serial number in ASCII, padded with zeros. Replies of 38 bytes or more
 * carry the interface's password step at [37] (read by ResponseObserver).
 */
public final class DeviceInfo {
    public final int controllerType;
    public final int requiredVersion;
    public final int requiredRevision;
    public final byte[] serial = new byte[8];

    public DeviceInfo(byte[] payload) {
        // Masking with 0xFF reads each byte as 0..255; the payload needs at least 12 bytes or
        // arraycopy throws.
        controllerType = payload[1] & 0xFF;
        requiredVersion = payload[2] & 0xFF;
        requiredRevision = payload[3] & 0xFF;
        System.arraycopy(payload, 4, serial, 0, serial.length);
    }

    public final String getSerialNumber() {
        int length = 0;
        // Stops at the first zero; with all eight bytes set, the serial is 8 characters long.
        while (length < serial.length && serial[length] != 0) {
            length++;
        }
        return new String(serial, 0, length, Charset.forName("US-ASCII"));
    }
}
