package app.device;

/**
 * Firmware information of the interface module: [0] is 1 when read, then up to 32 bytes of the
 * module's reply to POLECENIE_KONFIGURACJA_BT sub-command 10.
 */
public final class Firmware {
    /**
     * Stored as given, not copied. Both handlers pass a fresh 33-byte array.
     */
    public final byte[] info;

    public Firmware(byte[] info) {
        this.info = info;
    }
}
