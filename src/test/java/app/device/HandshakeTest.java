/*
 * End-to-end handshake tests: a SensorInterface configured through settings answers over USB via
 * StandInUsbManager, while MainActivity connects from its toolbar. setUp stores a Bluetooth
 * address, attaches the USB device and announces it by broadcast before collecting the
 * controller's events; stopDevice disconnects and clears the static device. Link work runs off the
 * test thread, so checks poll with waitFor, which sleeps and idles the main looper in turn.
 * device.received lets a test count the frames of a given command.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import app.dialog.EditTextDialog;
import app.event.ScreenEvent;
import app.protocol.Command;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SensorInterface;
import standin.StandInUsbManager;

/** The handshake's jobs from the activity the start command opens, with the stand-in on USB. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInUsbManager.class)
public class HandshakeTest {
    /**
     * Read by the SensorInterface it is passed to; tests set controller_type or password before
     * connecting to change how it answers.
     */
    private final Properties settings = new Properties();
    private final SensorInterface device = new SensorInterface(settings);
    /**
     * Copy-on-write so the test thread can read the list while other threads may add to it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE).edit().putString("address", "00:11:22:33:44:55").commit();
        // Static, so every StandInUsbManager shadow in this test talks to this one device.
        StandInUsbManager.device = device;
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SensorInterface.usbDevice(), true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The attach broadcast comes after the activity is built and the device is added, then the
        // looper is idled to deliver it.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        activity.initInterpreter.events.subscribe(events::add);
    }

    @After
    public void stopDevice() {
        // Disconnects (no reconnect once initialized) so that this app leaves the next test's
        // stand-in alone.
        activity.initInterpreter.disconnect().subscribe();
        StandInUsbManager.device = null;
        device.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a 10 ms looper idle, roughly five seconds, before
        // the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Waits for the link to be down (the Connect item back), as a user would see it.
    private void awaitDisconnected() throws InterruptedException {
        // Disconnected means the item is both enabled and titled with the Connect text; anything
        // else keeps the wait going.
        MenuItem item = activity.toolbarOwner.menu.findItem(R.id.action_connect);
        waitFor(() -> item.isEnabled() && activity.getString(R.string.action_connect).contentEquals(item.getTitle()));
    }

    private void connect() throws InterruptedException {
        awaitDisconnected();
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        idle();
    }

    private boolean toasted(int id) {
        return ShadowToast.showedToast(activity.getString(id));
    }

    private long sent(Command command) {
        // Counts received frames whose command byte equals the command's code, e.g. 2 after two
        // POLECENIE_ROZLACZ frames.
        return device.received.stream().filter(frame -> frame.command() == command.code).count();
    }

    // The password dialog, once it shows.
    private EditTextDialog passwordDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditTextDialog && ShadowDialog.getLatestDialog().isShowing());
        return (EditTextDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(String password) throws InterruptedException {
        EditTextDialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(password);
        // OK is pressed only once the Connect item is back, so each answer is given with the link
        // down.
        awaitDisconnected();
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
    }

    @Test
    public void supportedControllerIsReportedInitialized() throws InterruptedException {
        connect();
        waitFor(() -> activity.initInterpreter.initialized);
        assertTrue(events.contains(ScreenEvent.STATE_INITIALIZED));
        assertFalse(events.contains(ScreenEvent.OLD_PROGRAM_VERSION));
        // The command list starts the sensor polling, whose status the status item shows.
        waitFor(() -> activity.getString(R.string.status_work).contentEquals(activity.toolbarOwner.menu.findItem(R.id.action_state).getTitle()));
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        idle();
        assertTrue(activity.toolbarOwner.menu.findItem(R.id.configuration).isVisible());
    }

    @Test
    public void unsupportedControllerIsReportedAndDisconnected() throws InterruptedException {
        settings.setProperty("controller_type", "61");
        connect();
        // The unsupported type must show its toast and send exactly one POLECENIE_ROZLACZ frame.
        waitFor(() -> toasted(R.string.app_unsuported_controller) && sent(Command.POLECENIE_ROZLACZ) == 1);
        assertFalse(activity.initInterpreter.initialized);
        assertFalse(events.contains(ScreenEvent.STATE_INITIALIZED));
    }

    @Test
    public void protectedInterfaceAsksForThePasswordUntilItIsRight() throws InterruptedException {
        settings.setProperty("password", "1234");
        connect();
        answer("9999");
        // The interface refuses it (a second disconnect after the password command was sent); the
        // next connect asks again.
        waitFor(() -> sent(Command.POLECENIE_ROZLACZ) == 2);
        // The wrong password sends POLECENIE_KONFIGURACJA_BT once and shows the module error
        // toast.
        assertEquals(1, sent(Command.POLECENIE_KONFIGURACJA_BT));
        assertTrue(toasted(R.string.error_connection_module));
        connect();
        // A nine-character password is refused with the too-long toast, and the dialog must show
        // again for the right one.
        answer("123456789");
        waitFor(() -> toasted(R.string.password_to_long));
        answer("1234");
        waitFor(() -> activity.initInterpreter.initialized);
    }

    @Test
    public void cancelStopsTheConnect() throws InterruptedException {
        settings.setProperty("password", "1234");
        connect();
        passwordDialog().findViewById(R.id.button_cancel).performClick();
        idle();
        waitFor(() -> sent(Command.POLECENIE_ROZLACZ) == 1);
        // The pause leaves time for any reconnect; still exactly one POLECENIE_POLACZ frame shows
        // that cancel does not retry.
        Thread.sleep(300);
        idle();
        assertEquals(1, sent(Command.POLECENIE_POLACZ));
        assertFalse(activity.initInterpreter.initialized);
    }
}
