/*
 * Tests the toolbar Connect item end to end over Bluetooth and over USB, each with a
 * SensorInterface answering, plus the failure with no bonded device. setUp grants the Bluetooth
 * permissions, enables the adapter and saves a device address; start() then builds MainActivity,
 * so each test arranges its transport before or after that. connectThenDisconnect checks that the
 * item's title flips to Disconnect and back, and that the device received a POLECENIE_ROZLACZ
 * frame.
 */
package app.dte.link;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.protocol.Command;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.SensorInterface;
import standin.StandInBluetoothDevice;
import standin.StandInUsbManager;

/** The toolbar's Connect from the activity the start command opens, with the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbManager.class, StandInBluetoothDevice.class})
public class ConnectJobTest {
    // The same application object every activity in the test runs on, so preferences and
    // permissions set here reach MainActivity.
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorInterface device = new SensorInterface(new Properties());
    private MainActivity activity;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE).edit().putString("address", "00:11:22:33:44:55").commit();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // Polls up to 500 times, sleeping 10 ms and idling the looper 10 ms each round, about five
    // seconds before the final check fails.
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    // True when the Connect item's title has the given string's text; contentEquals compares the
    // String with the CharSequence title.
    private boolean title(int id) {
        return activity.getString(id).contentEquals(activity.toolbarOwner.menu.findItem(R.id.action_connect).getTitle());
    }

    private void connectThenDisconnect() throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        waitFor(() -> title(R.string.action_disconnect));
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        waitFor(() -> title(R.string.action_connect));
        assertTrue(device.received.stream().anyMatch(frame -> frame.command() == Command.POLECENIE_ROZLACZ.code));
    }

    @Test
    public void connectReachesDisconnectOverBluetooth() throws Exception {
        // The bonded address matches the one saved in setUp, and StandInBluetoothDevice is pointed
        // at the SensorInterface before the activity starts.
        BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        StandInBluetoothDevice.device = device;
        start();
        connectThenDisconnect();
    }

    @Test
    public void connectReachesDisconnectOverUsb() throws Exception {
        // Here the activity starts before the USB device is added and announced, and idle() runs
        // all of the attach broadcast's work.
        StandInUsbManager.device = device;
        start();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SensorInterface.usbDevice(), true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        connectThenDisconnect();
    }

    @Test
    public void connectWithoutTheBondedDeviceShowsTheErrorAndEnablesConnectAgain() throws Exception {
        // With nothing bonded and no USB device, Connect shows the cannot-start toast, and the
        // item must then be enabled with the Connect title again.
        start();
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.error_cant_start_bluetooth_usb)));
        waitFor(() -> title(R.string.action_connect) && activity.toolbarOwner.menu.findItem(R.id.action_connect).isEnabled());
    }
}
