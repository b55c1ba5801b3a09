/*
 * Robolectric tests of the Bluetooth device screen. setUp enables the shadow adapter, registers
 * two bonded devices (one named, one without a name), builds MainActivity, grants the Bluetooth
 * and location permissions, and opens the screen through the toolbar's bluetooth item, idling the
 * main looper after each step. The tests read rows straight from the list adapters, click them,
 * and check the address stored in the bluetooth_model preferences. broadcast() drives the screen's
 * receivers with Bluetooth intents.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import java.time.Duration;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Bluetooth device screen, opened from the main screen's menu with two bonded devices. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScreenTest {
    /**
     * A field so that the search test can add the newly paired device to the set the adapter was
     * given, before the BONDED broadcast.
     */
    private final HashSet<BluetoothDevice> bonded = new HashSet<>();
    private BluetoothAdapter adapter;
    private MainActivity activity;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        bonded.add(device("00:11:22:33:44:55", "Interface A"));
        // This device gets no name, which the first test expects to see shown as EMPTY NAME.
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:66"));
        shadowOf(adapter).setBondedDevices(bonded);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        idle();
        // Opens the screen the way a user would, through the menu item's id rather than by pushing
        // a controller.
        activity.toolbarOwner.menu.performIdentifierAction(R.id.bluetooth, 0);
        idle();
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Runs the main-looper tasks due within one second, so posted UI work and delayed tasks up to
     * that delay are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView list() {
        return activity.findViewById(R.id.screen_bluetooth_list);
    }

    /**
     * Asks the adapter for a fresh row view instead of a laid-out child, and joins the name and
     * address texts with one space.
     */
    private String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.device_name_text)).getText() + " "
                + ((TextView) row.findViewById(R.id.device_address_text)).getText();
    }

    /**
     * Reads the address saved under key address in the bluetooth_model preferences; the empty
     * default means none was saved.
     */
    private String storedAddress() {
        return activity.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE).getString("address", "");
    }

    private void broadcast(String action, BluetoothDevice device) {
        activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    @Test
    public void listsBondedDevicesAndATapChoosesTheOneToConnect() {
        ListView list = list();
        assertEquals(2, list.getAdapter().getCount());
        // Row order is whatever the screen's adapter produces: the unnamed device, added second,
        // is row 0.
        assertEquals("EMPTY NAME 00:11:22:33:44:66", row(list, 0));
        assertEquals("Interface A 00:11:22:33:44:55", row(list, 1));
        // Configuration is offered only once the device controller is initialized.
        assertFalse(activity.toolbarOwner.menu.findItem(R.id.configuration).isVisible());
        // Tapping row 0 chooses the unnamed device; its address is then both stored and returned
        // by BondedDeviceProvider.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals("00:11:22:33:44:66", storedAddress());
        assertEquals("00:11:22:33:44:66", new app.di.BondedDeviceProvider(activity).getBondedDevice().getAddress());
    }

    @Test
    public void searchPairsAFoundDeviceAndChoosesIt() {
        activity.findViewById(R.id.bluetooth_screen_search_devices_button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        BluetoothDevice found = device("00:11:22:33:44:77", "Interface C");
        broadcast(BluetoothDevice.ACTION_FOUND, found);
        ListView rows = dialog.getListView();
        assertEquals("Interface C 00:11:22:33:44:77", row(rows, 0));
        // setCreatedBond(true) makes createBond() on this device report success, so the tap starts
        // pairing rather than failing.
        shadowOf(found).setCreatedBond(true);
        rows.getAdapter().getView(0, null, rows).performClick();
        // Pairing progress arrives only by broadcasts: BONDING relabels the row with the pairing
        // text, and BONDED closes the dialog, stores the address and lists three devices.
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDING);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found);
        assertEquals("Interface C " + activity.getString(R.string.bt_pairing), row(rows, 0));
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        bonded.add(found);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found);
        assertFalse(dialog.isShowing());
        assertEquals("00:11:22:33:44:77", storedAddress());
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void bluetoothOffShowsItsText() {
        // Turning the adapter off and broadcasting STATE_OFF must show the off message and hide
        // the search button.
        shadowOf(adapter).setEnabled(false);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        TextView text = activity.findViewById(R.id.screen_bluetooth_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.bt_off_message), text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bluetooth_screen_search_devices_button).getVisibility());
    }
}
