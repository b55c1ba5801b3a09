/*
 * Runs the interface settings screen against a SensorInterface device reached over USB. The
 * device's Properties are shared with the test, so saved values can be read directly. setUp
 * connects, waits for initialization, and opens the Bluetooth screen and then its configuration
 * screen. It waits until the type, name and programming mode read Bluetooth Next, AFR and active.
 * Tests type with enter, wait on the presenter, toasts or the back stack with waitFor, and check
 * both the screen and the device's properties.
 */
package bluetooth.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.bluetooth.BluetoothController;
import com.bluelinelabs.conductor.Controller;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import java.time.Duration;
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
import standin.StandInUsbManager;

/**
 * The interface settings screen, opened from the Bluetooth screen's menu once the stand-in is
 * connected (over USB) and initialized.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInUsbManager.class)
public class BluetoothSettingsTest {
    /**
     * Shared with the device: tests read interface_name and code from it, and set code_refused to
     * make it refuse.
     */
    private final Properties settings = new Properties();
    private final SensorInterface device = new SensorInterface(settings);
    private MainActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInUsbManager.device = device;
        // Registers the device as an attached USB device whose permission is already granted.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SensorInterface.usbDevice(), true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        // Connect runs over the USB link in the background; the wait polls until the interpreter
        // reports initialized.
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        waitFor(() -> activity.initInterpreter.initialized);
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        idle();
        // The wait ends only once all three fields show their expected values.
        shadowOf(activity).clickMenuItem(R.id.configuration);
        waitFor(() -> "Bluetooth Next".equals(text(R.id.interfaceTypeText)) && "AFR".equals(text(R.id.interfaceNameEditText))
                && activity.getString(R.string.active).equals(text(R.id.programmingModeText)));
    }

    @After
    public void stopDevice() {
        // Disconnects and leaves no stand-in to reach, so that this app leaves the next test's
        // stand-in alone.
        activity.initInterpreter.disconnect().subscribe();
        StandInUsbManager.device = null;
        device.stop();
    }

    private static void idle() {
        // Only 10 ms per call, because waitFor calls this in its loop, so the looper clock
        // advances in small steps alongside real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Sleeps 10 ms of real time and idles the looper in between, for up to 15 s. It then checks
     * once more, so a condition that never holds fails with an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The screen's data takes several exchanges with the stand-in; a loaded machine is slow.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the view is not on screen, so conditions built with equals stay false,
        // rather than throwing, until the screen appears.
        return view == null ? null : view.getText().toString();
    }

    private void enter(int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        // The button must be enabled with the new text in place before it is clicked.
        assertTrue(activity.findViewById(button).isEnabled());
        activity.findViewById(button).performClick();
        idle();
    }

    private Controller top() {
        // The topmost controller is the last entry of the back stack.
        return activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
    }

    @Test
    public void newNameIsSavedAndReadBack() throws InterruptedException {
        BluetoothSettingsController.BluetoothSettingsPresenter presenter = ((BluetoothSettingsController) top()).presenter;
        // Clears the cached name first. It was AFR after setUp, so the wait below ends only when a
        // name is read back after the save.
        presenter.connection.interfaceName = null;
        enter(R.id.interfaceNameEditText, "Garage", R.id.interfaceNameButton);
        waitFor(() -> "Garage".equals(presenter.connection.interfaceName));
        // The device stored the name, and the field shows what was read back.
        assertEquals("Garage", settings.getProperty("interface_name"));
        assertEquals("Garage", text(R.id.interfaceNameEditText));
    }

    @Test
    public void newCodeIsSavedOrRefused() throws InterruptedException {
        enter(R.id.codeEditText, "1234", R.id.codeButton);
        // showedToast matches any toast shown so far, which is why the two waits here look for
        // different messages.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.new_code_saved)));
        assertEquals("1234", settings.getProperty("code"));
        // On success the field is emptied; on refusal it keeps the entered code.
        assertEquals("", text(R.id.codeEditText));
        // From here on the device refuses new codes.
        settings.setProperty("code_refused", "1");
        enter(R.id.codeEditText, "5678", R.id.codeButton);
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.code_save_failed)));
        assertEquals("5678", text(R.id.codeEditText));
    }

    @Test
    public void exitReturnsToTheBluetoothScreen() throws InterruptedException {
        activity.findViewById(R.id.exitButton).performClick();
        // Waits until the settings screen is gone and the Bluetooth list shows again.
        waitFor(() -> top() instanceof BluetoothController && activity.findViewById(R.id.screen_bluetooth_list) != null
                && activity.findViewById(R.id.exitButton) == null);
    }
}
