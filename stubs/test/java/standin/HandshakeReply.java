/*
 * Stand-in part: the handshake of the sensor's interface. Command 0 (POLECENIE_POLACZ) answers
 * the controller's identity from the run's settings: [0] "mode" (1 the application runs, 0 the
 * bootloader), [1] "controller_type" (60 is supported), [2] "required_version" and [3]
 * "required_revision" (the app version the controller asks for), [4..11] "serial" (ASCII). When
 * the run sets "password", the interface is protected: the reply grows to 38 bytes with [37] = 3
 * (send the stored password), and sub-command 11 of command 109 checks it (see password()).
 * Command 3 (POLECENIE_LISTA_POLECEN_NEW) answers the bit set of the commands it knows.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Properties;

public final class HandshakeReply implements SensorInterface.Handler {

    @Override
    public byte[] reply(SensorInterface device, SensorInterface.Frame request) {
        Properties settings = device.settings;
        if (request.command() == 3) {
            BitSet commands = new BitSet();
            for (int code : new int[] {0, 1, 3, 100, 109}) {
                commands.set(code);
            }
            return commands.toByteArray();
        }
        byte[] payload = new byte[settings.getProperty("password") != null ? 38 : 12];
        payload[0] = Byte.parseByte(settings.getProperty("mode", "1"));
        payload[1] = (byte) Integer.parseInt(settings.getProperty("controller_type", "60"));
        payload[2] = (byte) Integer.parseInt(settings.getProperty("required_version", "1"));
        payload[3] = (byte) Integer.parseInt(settings.getProperty("required_revision", "0"));
        byte[] serial = settings.getProperty("serial", "AFR00001").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, payload, 4, Math.min(8, serial.length));
        if (payload.length == 38) {
            payload[37] = 3;
        }
        return payload;
    }

    /** Sub-command 11 of command 109: [0] 0 when the 9-byte, zero-padded password matches. */
    static byte[] password(SensorInterface device, SensorInterface.Frame request) {
        byte[] expected = Arrays.copyOf(device.settings.getProperty("password", "").getBytes(StandardCharsets.UTF_8), 9);
        return new byte[] {(byte) (Arrays.equals(expected, request.payload()) ? 0 : 1)};
    }
}
