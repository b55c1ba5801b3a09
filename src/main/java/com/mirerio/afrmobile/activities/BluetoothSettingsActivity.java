/*
 * Lets the user choose a Bluetooth device and keeps that choice in a preferences-backed store.
 * Bonded devices fill a single-choice list and discovered, unbonded ones a second list; both hold
 * strings of the form name, newline, address, and every lookup and parse relies on that format.
 * Each onResume rebuilds the bonded list, restores or resets the saved address and registers the
 * receiver, which onPause unregisters, so the two must stay paired. Tapping an unbonded device
 * starts bonding, and once the bond completes the receiver moves it to the bonded list and saves
 * it.
 */
package com.mirerio.afrmobile.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirerio.afrmobile.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.BluetoothDeviceSettings;
import unnamed.PermissionHelper;
import unnamed.PreferencesProvider;

public final class BluetoothSettingsActivity extends BasicActivity {

    @BindView(R.id.bonded_devices_list)
    ListView mBondedDevicesList;

    @BindView(R.id.available_devices_list)
    ListView mAvailableDevicesList;

    @BindView(R.id.search_progress_bar)
    ProgressBar mProgressBar;

    /**
     * Both adapters are created in onCreate, before onResume registers the receiver and runs the
     * lookups that use them.
     */
    private ArrayAdapter<String> bondedDevicesAdapter, availableDevicesAdapter;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Handles on the main thread the actions registered in refreshDevices, updating the lists, the
     * saved address, the on/off layout and the progress bar.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found device is listed only if it is neither bonded nor already present in the
                // bonded list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && findBondedIndexByAddress(device.getAddress()) == -1) {
                    String deviceDisplayString = describeDevice(device);
                    availableDevicesAdapter.add(deviceDisplayString);
                    availableDevicesAdapter.notifyDataSetChanged();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a completed bond matters: the device leaves the available list by its exact
                // display string, the bonded list is rebuilt, and the new device becomes the
                // checked and saved choice.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    availableDevicesAdapter.remove(describeDevice(device));
                    bondedDevicesAdapter.clear();
                    bondedDevicesAdapter.addAll(getBondedDeviceStrings());
                    mBondedDevicesList.setItemChecked(
                            findBondedIndexByAddress(device.getAddress().toUpperCase()),
                            true
                    );
                    selectedDeviceStore.setDeviceAddress(device.getAddress());
                    selectedDeviceStore.save();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Reads the adapter's current state rather than the intent extra; intermediate
                // states such as turning on or off change nothing.
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    showBluetoothOnState();
                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    showBluetoothOffState();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Holds the chosen device address; an empty string means no device is chosen.
     */
    private BluetoothDeviceSettings selectedDeviceStore;

    /**
     * Returns the first row whose display string contains the address, or -1. Because the match is
     * a substring test, an empty address matches row 0 whenever the list is not empty, which
     * refreshDevices relies on.
     */
    private int findBondedIndex(final String deviceAddress) {
        for (int i = 0; i < bondedDevicesAdapter.getCount(); i++)
            if (bondedDevicesAdapter.getItem(i).contains(deviceAddress))
                return i;
        return -1;
    }

    // Invokes BluetoothDevice.createBond() via reflection.
    private static boolean createBond(final BluetoothDevice btDevice) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
        Method createBondMethod = deviceClass.getMethod("createBond");
        // The only caller ignores this result and learns of bonding through
        // ACTION_BOND_STATE_CHANGED instead.
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    /**
     * Upper-cases the argument before the substring match, so a lower-case address still finds
     * rows holding the upper-case form.
     */
    private int findBondedIndexByAddress(String deviceAddress) {
        for (int i = 0; i < bondedDevicesAdapter.getCount(); i++)
            if (bondedDevicesAdapter.getItem(i).contains(deviceAddress.toUpperCase()))
                return i;
        return -1;
    }

    /**
     * Must build the same string as getBondedDeviceStrings, because the receiver removes an entry
     * from the available list by equality with this value.
     */
    private String describeDevice(BluetoothDevice device) {
        return device.getName() + "\n" + device.getAddress();
    }

    /**
     * Discovery starts only with the discovery permission; otherwise a non-cancelable dialog
     * explains the requirement and its OK button requests the permission with request code 5.
     */
    private void startDiscoveryOrRequestPermission() {
        if (PermissionHelper.hasDiscoveryPermission(this)) {
            bluetoothAdapter.startDiscovery();
        } else {
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.dialog_android_6_requirement)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.requestDiscoveryPermission(BluetoothSettingsActivity.this, 5);
                        }
                    }).show();
        }
    }

    private void refreshDevices() {
        String[] strings = getBondedDeviceStrings();
        bondedDevicesAdapter.clear();
        bondedDevicesAdapter.addAll(strings);
        // Example: with a saved address of empty string and bonded rows A and B, the index is 0,
        // so A is checked and its address, the text after the newline, is saved. If the saved
        // address is not among the rows, or nothing is bonded, the index is -1 and the saved
        // address is reset to empty.
        int selectedIndex = findBondedIndex(selectedDeviceStore.getDeviceAddress());
        if (selectedIndex != -1) {
            mBondedDevicesList.setSelection(selectedIndex);
            mBondedDevicesList.setItemChecked(selectedIndex, true);
            if (selectedDeviceStore.getDeviceAddress().isEmpty()) {
                selectedDeviceStore.setDeviceAddress(
                        bondedDevicesAdapter.getItem(selectedIndex).split("\n")[1]
                );
                selectedDeviceStore.save();
            }
        } else {
            selectedDeviceStore.setDeviceAddress("");
            selectedDeviceStore.save();
        }
        // Registered on every resume and unregistered in onPause; breaking that pairing would leak
        // the receiver or make unregisterReceiver throw.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, intentFilter);
        // The layout follows the adapter's current state once here; later changes arrive through
        // ACTION_STATE_CHANGED.
        if (!bluetoothAdapter.isEnabled()) {
            showBluetoothOffState();
        } else {
            showBluetoothOnState();
        }
    }

    private String[] getBondedDeviceStrings() {
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        List<String> objectList = new ArrayList<>();
        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            objectList.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
        }
        // Sorting whole strings orders devices by name first, then by address.
        Collections.sort(objectList);
        return objectList.toArray(new String[bondedDevices.size()]);
    }

    /**
     * Disables search and hides every direct child of the root except the button menu, then shows
     * the info text.
     */
    private void showBluetoothOffState() {
        findViewById(R.id.search_devices_button).setEnabled(false);
        ViewGroup mRootLayout = (ViewGroup) findViewById(R.id.bluetooth_settings_root_layout);
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View childView = mRootLayout.getChildAt(i);
            if (childView.getId() != R.id.button_menu_layout)
                childView.setVisibility(View.GONE);
        }
        findViewById(R.id.bluetooth_info_text).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the root's children other than the button menu, whose visibility is left as is, and
     * hides the info text.
     */
    private void showBluetoothOnState() {
        findViewById(R.id.search_devices_button).setEnabled(true);
        ViewGroup mRootLayout = (ViewGroup) findViewById(R.id.bluetooth_settings_root_layout);
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View childView = mRootLayout.getChildAt(i);
            if (childView.getId() != R.id.button_menu_layout)
                mRootLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.bluetooth_info_text).setVisibility(View.GONE);
    }

    @OnClick(R.id.more_bt_settings_button)
    public void onClickMoreSettingsButton() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @OnClick(R.id.search_devices_button)
    public void onClickSearchDevicesButton() {
        // Stops any running discovery and clears old results so the list holds only this search's
        // devices.
        bluetoothAdapter.cancelDiscovery();
        availableDevicesAdapter.clear();
        availableDevicesAdapter.notifyDataSetChanged();
        startDiscoveryOrRequestPermission();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bluetooth_menu);
        ButterKnife.bind(this);

        // The bonded list uses single-choice rows with CHOICE_MODE_SINGLE so the saved device
        // shows as checked; the available list has plain rows.
        bondedDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        availableDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        mBondedDevicesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mBondedDevicesList.setAdapter(bondedDevicesAdapter);

        mAvailableDevicesList.setAdapter(availableDevicesAdapter);

        // The store reads preferences obtained under the settings class's name.
        selectedDeviceStore = new BluetoothDeviceSettings(
                PreferencesProvider.get(this, BluetoothDeviceSettings.class.getName()));
    }

    @OnItemClick(R.id.available_devices_list)
    public void onItemClickAvailableDevicesList(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Discovery is stopped before bonding. The address is the second line of the row; success
        // arrives through the receiver, and any exception is only printed.
        bluetoothAdapter.cancelDiscovery();
        String address = availableDevicesAdapter.getItem(position).split("\n")[1];
        BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(address.toUpperCase());
        try {
            createBond(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnItemClick(R.id.bonded_devices_list)
    public void onItemClickBondedDevicesList(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Tapping a bonded device makes it the chosen one at once, saving the address from the
        // row's second line.
        mBondedDevicesList.setItemChecked(position, true);
        String[] devInfo = bondedDevicesAdapter.getItem(position).split("\n");
        selectedDeviceStore.setDeviceAddress(devInfo[1]);
        selectedDeviceStore.save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(discoveryReceiver);
        bluetoothAdapter.cancelDiscovery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDevices();
    }
}
