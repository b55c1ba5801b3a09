/*
 * Robolectric tests of the dialogs that MainActivity's toolbar menu opens: About, the
 * no-paired-devices question on Connect, and the permission rationale. Each test clicks a menu
 * item through the activity shadow and idles the main looper for a second. It then finds the
 * newest dialog through ShadowDialog or ShadowAlertDialog, presses its views or buttons, and
 * checks what follows: a started dial intent, the router's backstack size, or a new permission
 * request.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bluetooth.BluetoothController;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dialog jobs, from the menu of the activity the start command opens. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    private MainActivity activity;

    /**
     * No permissions are granted here, so in the rationale test Connect goes to a permission
     * request first.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog lacks that view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheTextsAndTheCallQuestionDialsThePhone() {
        menu(R.id.aboutApp);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("www.vendor.example", text(about, R.id.home_page_text));
        assertEquals("contact@vendor.example", text(about, R.id.mail_text));
        assertEquals("1.0.0", text(about, R.id.app_version_text));

        // Tapping the phone text asks first; only the positive button leads to a started
        // ACTION_DIAL intent with tel: data.
        about.findViewById(R.id.phone_text).performClick();
        android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_call_wish), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
    }

    @Test
    public void connectWithNoStoredDeviceAsksAndOnlyYesOpensTheBluetoothScreen() {
        Application application = activity.getApplication();
        // With the permission granted and the adapter on, Connect gets past the permission request
        // to the no-paired-devices question.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        menu(R.id.action_connect);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(activity.getString(R.string.message_no_paired_devices),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // No closes the question and pushes nothing: the backstack keeps only its root.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(question.isShowing());
        assertEquals(1, activity.router.getBackstackSize());

        // The queue moved on: asking again shows a new question.
        menu(R.id.action_connect);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(question, again);
        // Yes pushes a second controller, a BluetoothController, on top of the root.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, activity.router.getBackstackSize());
        assertTrue(activity.router.getBackstack().get(1).controller() instanceof BluetoothController);
    }

    @Test
    public void refusedPermissionWithRationaleShowsTheDialogWhoseOkAsksAgain() {
        menu(R.id.action_connect);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must be the activity's own, since onRequestPermissionsResult below is
        // called with it.
        assertEquals(activity.permissionRequestCode, request.requestCode);

        // Rationale is enabled for BLUETOOTH_CONNECT only, and every requested permission is
        // reported denied, so the result path picks the rationale dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT, true);
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // OK on the rationale issues a fresh request with the same code, a different object from
        // the first.
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(activity.permissionRequestCode, again.requestCode);
    }
}
