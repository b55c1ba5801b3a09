/*
 * Calls DeviceController.handleInit and ConfigRequest steps directly on the controller held by
 * MainApplication, with no link connected. setUp merges the controller's events, its code subject
 * and its config's events into one list, so each check compares the exact sequence one call
 * produced. identity() builds the reply payload by hand and clears the list first.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dte.link.Frame;
import app.event.ScreenEvent;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;

import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.observers.TestObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event.ConnectionEvent;

/** handleInit's decisions and the password steps, on the controller the app builds (app 1.0). */
@RunWith(RobolectricTestRunner.class)
public class HandshakeRulesTest {
    /**
     * Holds mixed types: ScreenEvent and ConnectionEvent values and string resource ids.
     */
    private final List<Object> events = new ArrayList<>();
    private DeviceController controller;

    @Before
    public void setUp() {
        controller = ((MainApplication) RuntimeEnvironment.getApplication()).initInterpreter;
        controller.events.subscribe(events::add);
        controller.subjects.codeSubject.subscribe(events::add);
        controller.config.events.subscribe(events::add);
    }

    // The identity reply as the link hands it on (payload layout of app.info.DeviceInfo).
    private void identity(int mode, int type, int version, int revision, String serial) {
        events.clear();
        // 19 bytes: the short at offset 2 holds 15, offsets 6 to 9 hold mode, type, version and
        // revision, and the serial starts at offset 10; the absolute puts leave the position at 0
        // until position(10).
        ByteBuffer bytes = ByteBuffer.allocate(19);
        bytes.putShort(2, (short) 15);
        bytes.put(6, (byte) mode).put(7, (byte) type).put(8, (byte) version).put(9, (byte) revision);
        bytes.position(10);
        bytes.put(serial.getBytes());
        DeviceController.handleInit(controller, new Frame(null, bytes.array()));
    }

    @Test
    public void handleInitTellsBootloaderUnsupportedOldAndChangedSerialApart() {
        // Mode 0 yields only BOOTLOADER_MODE; type 61 yields only the unsupported text and leaves
        // initialized false.
        identity(0, 60, 1, 0, "A1");
        assertEquals(Arrays.asList(ScreenEvent.BOOTLOADER_MODE), events);
        identity(1, 61, 1, 0, "A1");
        assertEquals(Arrays.asList(R.string.app_unsuported_controller), events);
        assertFalse(controller.initialized);
        // A newer major version with an older minor one is not old.
        identity(1, 60, 0, 5, "A1");
        assertEquals(Arrays.asList(ScreenEvent.STATE_INITIALIZED), events);
        assertTrue(controller.initialized);
        // With the same serial, version 1.1 adds OLD_PROGRAM_VERSION after STATE_INITIALIZED; with
        // a different serial, DRIVER_SERIAL_NUMBER_CHANGED follows instead.
        identity(1, 60, 1, 1, "A1");
        assertEquals(Arrays.asList(ScreenEvent.STATE_INITIALIZED, ScreenEvent.OLD_PROGRAM_VERSION), events);
        identity(1, 60, 1, 0, "B2");
        assertEquals(Arrays.asList(ScreenEvent.STATE_INITIALIZED, ScreenEvent.DRIVER_SERIAL_NUMBER_CHANGED), events);
    }

    private TestObserver<Void> step(int step) throws InterruptedException {
        // Wraps one step's runStep in CompletableCreate so its emitter decides complete or error;
        // await allows up to two seconds.
        TestObserver<Void> observer = new CompletableCreate(new ConfigRequest((byte) step, controller.config)::runStep).test();
        observer.await(2, TimeUnit.SECONDS);
        return observer;
    }

    @Test
    public void passwordStepsEndAskOrFail() throws InterruptedException {
        DeviceConnection connection = controller.config;
        // Step 2 completes and leaves sendingPassword false; step 3 then fails with
        // ModuleException after emitting only REQUEST_PASSWORD.
        step(2).assertComplete();
        assertFalse(connection.sendingPassword);
        step(3).assertError(DeviceConnection.ModuleException.class);
        assertEquals(Arrays.asList(ConnectionEvent.REQUEST_PASSWORD), events);
        // With the link down the module cannot answer: the stored password is dropped.
        connection.password = "1234";
        step(3).assertErrorMessage("Error response from module");
        assertEquals(null, connection.password);
        // Steps 1 and 4 each fail with their own message.
        step(1).assertErrorMessage("Can't read firmware information");
        step(4).assertErrorMessage("Unknown response");
    }
}
