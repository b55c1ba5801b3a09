/*
 * Stand-in part: the sensor data reply of the sensor's interface (raw command 100), built from
 * the run's settings "lambda" (e.g. 1.00), "o2" (percent, e.g. 20.9) and "status" (0 sleep,
 * 1 warming, 2 work, 3 breakdown). Payload as the app reads it: [0] status, bytes 6-9 lambda x
 * 1000 (int), bytes 10-11 O2 x 10 (short), big-endian.
 */
package standin;

import java.nio.ByteBuffer;

public final class SensorDataReply implements SensorInterface.Handler {

    @Override
    public byte[] reply(SensorInterface device, SensorInterface.Frame request) {
        ByteBuffer payload = ByteBuffer.allocate(12);
        payload.put(0, Byte.parseByte(device.settings.getProperty("status", "2")));
        payload.putInt(6, Math.round(1000 * Float.parseFloat(device.settings.getProperty("lambda", "1.0"))));
        payload.putShort(10, (short) Math.round(10 * Float.parseFloat(device.settings.getProperty("o2", "0"))));
        return payload.array();
    }
}
