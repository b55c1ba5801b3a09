/*
 * Exercises the sensor link end to end on Robolectric: frame encoding, checksum re-asks, timed
 * resends and timeouts, teardown after a timeout, and the pacing of periodic requests. Most tests
 * call link to wire either the USB or the Bluetooth path to the shared SensorInterface device.
 * They then take the ConnectionSource the TransportSwitcher first emits, connect it and send
 * requests through it. The device records each frame it receives in received, which the tests
 * count to spot resends. The last test bypasses the switcher and drives a ConnectionManager over
 * an in-memory Channel. stopDevice runs after every test so no device outlives it.
 */
package app.dte.link;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.di.BondedDeviceProvider;
import app.protocol.Command;
import channel.Channel;
import errors.ChannelException;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import standin.SensorInterface;
import standin.StandInBluetoothDevice;
import standin.StandInUsbManager;
import java.util.Collections;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInBluetoothDevice.class})
public class LinkTest {
    // Robolectric's application context; link and the switcher read system services and shared
    // preferences from it.
    private final Context context = RuntimeEnvironment.getApplication();
    // A fresh device per test instance, with empty settings; tests script its replies through on
    // and wrongChecksums and inspect received afterwards.
    private final SensorInterface device = new SensorInterface(new Properties());

    @After
    public void stopDevice() {
        device.stop();
    }

    /** The link as TransportSwitcherFactory builds it, with a bonded device (or a USB device) present. */
    private TransportSwitcher switcher;

    // Blocks until getStates emits STATE_DISCONNECTED; if none comes within the given seconds, the
    // timeout operator errors and blockingFirst throws, which fails the test.
    private void awaitDisconnected(int seconds) {
        switcher.getStates().filter(state -> state == ConnectionState.STATE_DISCONNECTED).timeout(seconds, TimeUnit.SECONDS).blockingFirst();
    }

    // Prepares one transport and builds the switcher over it, keeping it in the field so
    // awaitDisconnected can watch its states. With usb true, the device is registered as an
    // attached USB device whose permission is already granted. With usb false, the Bluetooth
    // permissions are granted, the adapter is enabled, one device is bonded, and the same address
    // is stored under "address" in the bluetooth_model preferences. In both cases the device is
    // plugged in before the switcher is constructed.
    private TransportSwitcher link(boolean usb) throws Exception {
        if (usb) {
            StandInUsbManager.device = device;
            shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SensorInterface.usbDevice(), true);
        } else {
            shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
            context.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE).edit().putString("address", "00:11:22:33:44:55").commit();
            StandInBluetoothDevice.device = device;
        }
        switcher = new TransportSwitcher(context, new BondedDeviceProvider(context), new RandomAddressSource(), Schedulers.io());
        return switcher;
    }

    @Test
    public void connectFailsWithoutBondedDevice() {
        // A provider that returns null means there is no bonded device, and connect must then end
        // in ChannelException.
        TransportSwitcher switcher = new TransportSwitcher(context, () -> null, new RandomAddressSource(), Schedulers.io());
        // blockingGet on the Completable returns the terminal error, or null on completion, so a
        // connect that succeeded would fail the instanceof check.
        Throwable error = ((ConnectionSource) switcher.getConnection().blockingFirst()).connect().ignoreElements().blockingGet();
        assertTrue(error instanceof errors.ChannelException);
    }

    @Test
    public void replyWithWrongChecksumIsAskedForAgain() throws Exception {
        ConnectionSource source = (ConnectionSource) link(false).getConnection().blockingFirst();
        source.connect().subscribe();
        // A long-timeout command gets no periodic resends, so only the checksum rule sends it again.
        device.on(Command.POLECENIE_KONFIGURACJA_BT.code, (d, request) -> new byte[] {42});
        // Only the first reply gets a corrupted checksum, so the request should go out exactly
        // twice: once originally, and once more after the bad reply.
        device.wrongChecksums = 1;
        // The last argument is 0 here, whereas the polling test below passes 100 and gets a resend
        // every 100 ms.
        Frame reply = source.sendRequest(new Frame(new RandomAddressSource(), Command.POLECENIE_KONFIGURACJA_BT, (byte) 0), new Priority(0), 0)
                .timeout(5, TimeUnit.SECONDS).blockingFirst();
        assertArrayEquals(new byte[] {42}, reply.getPayload());
        // Exactly two frames: the original and the one asked for again. A third would mean a timed
        // resend also fired.
        assertEquals(2, device.received.size());
    }

    @Test
    public void frameHoldsAddressLengthCommandArgumentPayloadAndChecksum() {
        AddressSource address = () -> (byte) 7;
        byte[] bytes = new Frame(address, Command.POLECENIE_KOMUNIKATY, (byte) 5, new byte[] {1, 2, (byte) 0xF0}).buffer.array();
        // Worked checksum: 7 + 6 + 77 + 5 + 1 + 2 + 240 = 338, and the byte cast keeps 338 - 256 =
        // 82. The last byte is therefore the low eight bits of the sum of every earlier byte.
        assertArrayEquals(new byte[] {7, 0, 0, 6, 77, 5, 1, 2, (byte) 0xF0, (byte) (7 + 6 + 77 + 5 + 1 + 2 + 0xF0)}, bytes);
        // For POLECENIE_POLACZ the first byte is -84, not the 7 the address source supplies, so
        // this command's frame does not take byte 0 from the source.
        assertEquals(-84, new Frame(address, Command.POLECENIE_POLACZ, (byte) 0).buffer.get(0));
        assertTrue(Command.POLECENIE_KONFIGURACJA_BT.isExtendedTimeout());
        // A frame built from the bare code 109 also gets the extended timeout, so the policy
        // follows the code byte and not only the Command constant.
        assertTrue(new Frame(address, (byte) 109).timeoutPolicy.isExtendedTimeout());
    }

    @Test
    public void unansweredRequestIsResentThenTimesOutAndDisconnects() throws Exception {
        // USB path this time. Nothing in this test registers a reply for POLECENIE_KOMUNIKATY, so
        // the request goes unanswered.
        ConnectionSource source = (ConnectionSource) link(true).getConnection().blockingFirst();
        // The empty error handler takes any error the connect stream ends with. Without one,
        // RxJava would pass that error to its global error hook as OnErrorNotImplementedException.
        source.connect().subscribe(s -> { }, e -> { });
        Throwable error = source.sendRequest(new Frame(new RandomAddressSource(), Command.POLECENIE_KOMUNIKATY, (byte) 0), new Priority(0), 0)
                .ignoreElements().blockingGet();
        // No caller-side timeout is added here, so this TimeoutException comes from the link
        // itself.
        assertTrue(error instanceof TimeoutException);
        // Sent, then resent every ~2.5 s until the ~6 s timeout.
        assertTrue(device.received.size() >= 3);
        // Once the request has failed, the link must also reach STATE_DISCONNECTED within three
        // more seconds.
        awaitDisconnected(3);
    }

    @Test
    public void unansweredRequestWhoseCallerGaveUpStillDisconnects() throws Exception {
        ConnectionSource source = (ConnectionSource) link(true).getConnection().blockingFirst();
        source.connect().subscribe(s -> { }, e -> { });
        // The caller's 1 s timeout fires first and unsubscribes, well before the link's own
        // timeout is due.
        Throwable error = source.sendRequest(new Frame(new RandomAddressSource(), Command.POLECENIE_KOMUNIKATY, (byte) 0), new Priority(0), 0)
                .timeout(1, TimeUnit.SECONDS).ignoreElements().blockingGet();
        assertTrue(error instanceof TimeoutException);
        // The link's own ~6 s timeout finds no subscriber left, and still tears the link down.
        awaitDisconnected(10);
    }

    @Test
    public void periodicRequestKeepsItsRateAfterAWriteError() throws Exception {
        // A channel whose first write fails; each later frame comes back as its own reply.
        AtomicInteger writes = new AtomicInteger();
        Queue<byte[]> replies = new ConcurrentLinkedQueue<>();
        Channel channel = new Channel() {
            boolean open;
            public void open() { open = true; }
            public boolean isOpen() { return open; }
            public void close() { open = false; }
            public void write(byte[] data) throws ChannelException {
                // getAndIncrement makes only the very first write throw, even if writes arrive
                // from several threads.
                if (writes.getAndIncrement() == 0) {
                    throw new ChannelException("write failed");
                }
                replies.add(data);
            }
            public int read(byte[] into) {
                byte[] reply = replies.poll();
                if (reply == null) {
                    // A return of 0 reports that no reply is waiting yet.
                    return 0;
                }
                System.arraycopy(reply, 0, into, 0, reply.length);
                return reply.length;
            }
        };
        ConnectionManager manager = new ConnectionManager(channel, new RandomAddressSource(), Schedulers.io());
        manager.connect().subscribe();
        // With a 100 ms period, the request keeps going out on a timer until this subscription is
        // disposed.
        Disposable polling = manager.sendRequest(new Frame(new RandomAddressSource(), Command.POLECENIE_KOMUNIKATY, (byte) 0), new Priority(0), 100).subscribe();
        // This is real time, because Schedulers.io runs the timers on their own threads.
        Thread.sleep(2000);
        polling.dispose();
        manager.cleanup();
        // Every 100 ms gives about 20 writes in two seconds; a second timer chain doubles that.
        assertTrue("writes: " + writes.get(), writes.get() < 30);
    }
}
