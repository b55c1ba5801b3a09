/*
 * Stand-in for the sensor's interface (the device the app talks to over Bluetooth or USB), for
 * tests and the host start command. Not the device's code: it reads the app's frames (address,
 * 0, length = payload + 3 in bytes 2-3, command, argument, payload, checksum = byte sum) from
 * Robolectric's ShadowBluetoothSocket streams or a ShadowUsbDeviceConnection, and answers each
 * command that has a handler with a frame of the same layout. Its readings and identity come from
 * the settings a run gives; each feature teaches it its commands with on(code, handler).
 */
package standin;

import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;

import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class SensorInterface {

    /** Answers one command: returns the reply payload, or null to send no reply. */
    public interface Handler {
        byte[] reply(SensorInterface device, Frame request);
    }

    /** One frame as the app sent it. */
    public static final class Frame {
        public final byte[] bytes;

        Frame(byte[] bytes) {
            this.bytes = bytes;
        }

        public int command() {
            return bytes[4] & 0xFF;
        }

        public int argument() {
            return bytes[5] & 0xFF;
        }

        public byte[] payload() {
            byte[] payload = new byte[bytes.length - 7];
            System.arraycopy(bytes, 6, payload, 0, payload.length);
            return payload;
        }
    }

    /** Readings and identity for the handlers (e.g. "lambda", "o2", "status"), given by a run. */
    public final Properties settings;
    /** Every frame received, in order. */
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    /** The next this many replies go out with a wrong checksum. */
    public volatile int wrongChecksums;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private Thread thread;

    public SensorInterface(Properties settings) {
        this.settings = settings;
        // POLECENIE_ROZLACZ: the disconnect is acknowledged with an empty reply.
        on(1, (device, request) -> new byte[0]);
        // POLECENIE_POLACZ and POLECENIE_LISTA_POLECEN_NEW: the handshake (identity, command list).
        on(0, new HandshakeReply()).on(3, new HandshakeReply());
        // Raw command 100: the sensor data (lambda, O2, status from the settings).
        on(100, new SensorDataReply());
        // POLECENIE_KONFIGURACJA_BT: the Bluetooth module settings, by sub-command.
        on(109, new InterfaceSettingsReply());
    }

    /** Sets the handler of a command code, replacing any earlier one. */
    public SensorInterface on(int command, Handler handler) {
        handlers.put(command, handler);
        return this;
    }

    /** Serves an RFCOMM socket that the app got (see StandInBluetoothDevice) until the app closes it. */
    public void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = shadowOf(socket);
        start(() -> loop(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(),
                () -> !"CLOSED".equals(ReflectionHelpers.<Enum<?>>getField(shadow, "state").name())));
    }

    /** Serves a USB connection that the app opened (see StandInUsbManager). */
    public void serve(UsbDeviceConnection connection) {
        ShadowUsbDeviceConnection shadow = shadowOf(connection);
        start(() -> {
            // The shadow makes its pipes when the app claims the data interface and queues its
            // read request; replies go straight into the request's pipe, flushed so the app's
            // waiting read wakes at once.
            while (ReflectionHelpers.getField(shadow, "outgoingDataPipedInputStream") == null
                    || ReflectionHelpers.getField(shadow, "dataListener") == null) {
                Thread.sleep(1);
            }
            Object request = ReflectionHelpers.getField(ReflectionHelpers.getField(shadow, "dataListener"), "this$0");
            loop(shadow.getOutgoingDataStream(), ReflectionHelpers.getField(request, "incomingDataPipedOutputStream"), () -> true);
        });
    }

    /** Stops serving. */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** A USB CDC ACM serial device (control + data interface, bulk IN/OUT) to attach. */
    public static UsbDevice usbDevice() {
        UsbInterface control = new UsbInterface(0, 0, null, 2, 2, 1);
        control.setEndpoints(new UsbEndpoint[0]);
        UsbInterface data = new UsbInterface(1, 0, null, 10, 0, 0);
        // One-byte IN packets: Robolectric's UsbRequest waits until its whole buffer is filled.
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 1, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 2, 0, 0, "stand-in",
                "AFR interface", "1.0", new UsbConfiguration[] {configuration}, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** Builds a reply frame: the request's address, 0, length, command, argument, payload, sum. */
    public byte[] frame(Frame request, byte[] payload) {
        byte[] bytes = new byte[payload.length + 7];
        bytes[0] = request.bytes[0];
        bytes[2] = (byte) ((payload.length + 3) >> 8);
        bytes[3] = (byte) (payload.length + 3);
        bytes[4] = request.bytes[4];
        bytes[5] = request.bytes[5];
        System.arraycopy(payload, 0, bytes, 6, payload.length);
        byte sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i];
        }
        bytes[bytes.length - 1] = sum;
        return bytes;
    }

    private interface Loop {
        void run() throws Exception;
    }

    private void start(Loop loop) {
        thread = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception ended) {
                // stop() was called, or a stream failed.
            }
        }, "SensorInterface");
        thread.setDaemon(true);
        thread.start();
    }

    // Polls: a piped stream's blocking read wakes only once a second unless the writer flushes.
    // Ends once the app has closed its end (open is false) and nothing is left to read.
    private static void readFully(InputStream in, byte[] bytes, int from, BooleanSupplier open) throws IOException, InterruptedException {
        while (from < bytes.length) {
            if (in.available() == 0 && !open.getAsBoolean()) {
                throw new IOException("closed");
            } else if (in.available() == 0) {
                Thread.sleep(1);
            } else {
                from += in.read(bytes, from, bytes.length - from);
            }
        }
    }

    private void loop(InputStream in, OutputStream to, BooleanSupplier open) throws IOException, InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            byte[] header = new byte[4];
            readFully(in, header, 0, open);
            byte[] bytes = new byte[4 + (((header[2] & 0xFF) << 8) | (header[3] & 0xFF))];
            System.arraycopy(header, 0, bytes, 0, 4);
            readFully(in, bytes, 4, open);
            Frame request = new Frame(bytes);
            received.add(request);
            Handler handler = handlers.get(request.command());
            byte[] payload = handler == null ? null : handler.reply(this, request);
            if (payload == null) {
                continue;
            }
            byte[] reply = frame(request, payload);
            if (wrongChecksums > 0) {
                wrongChecksums--;
                reply[reply.length - 1]++;
            }
            to.write(reply);
            to.flush();
        }
    }
}
