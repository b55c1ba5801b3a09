/*
 * Stand-in part: the Bluetooth module settings of the sensor's interface (command 109,
 * POLECENIE_KONFIGURACJA_BT), by sub-command (the frame's argument): 0 the feature bits (1 module
 * type, 4 name, 5 programming mode), 1 the module type ([0] 0, [1] the run's "module_type":
 * 0 unknown, 1 Bluetooth, 2 Bluetooth Next, 3 Bluetooth Next II), 2 a new code ([0] 0 saved,
 * 1 refused when "code_refused" is "1"), 3 a new name (stored), 4 the name ("interface_name"),
 * 5 programming mode ([0] 1 on when "programming_mode" is "1").
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class InterfaceSettingsReply implements SensorInterface.Handler {

    @Override
    public byte[] reply(SensorInterface device, SensorInterface.Frame request) {
        Properties settings = device.settings;
        switch (request.argument()) {
            case 0:
                return new byte[] {0x32, 0};
            case 1:
                return new byte[] {0, Byte.parseByte(settings.getProperty("module_type", "2"))};
            case 2:
                if ("1".equals(settings.getProperty("code_refused"))) {
                    return new byte[] {1};
                }
                settings.setProperty("code", new String(request.payload(), StandardCharsets.UTF_8));
                return new byte[] {0};
            case 3:
                settings.setProperty("interface_name", new String(request.payload(), StandardCharsets.UTF_8));
                return new byte[] {0};
            case 4:
                return settings.getProperty("interface_name", "AFR").getBytes(StandardCharsets.UTF_8);
            case 5:
                return new byte[] {(byte) ("1".equals(settings.getProperty("programming_mode", "1")) ? 1 : 0)};
            case 11:
                return HandshakeReply.password(device, request);
            default:
                return null;
        }
    }
}
