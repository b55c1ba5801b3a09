/*
 * Shows a dialog listing nearby unbonded Bluetooth devices and drives discovery from it. show
 * builds the list adapter from the saved state, registers a broadcast receiver and opens the
 * dialog. The receiver then switches the title between idle and searching, adds each newly found
 * device once, and marks rows while pairing is in progress. When a listed device becomes bonded,
 * its address goes to the callback and the dialog closes. dismiss unregisters the receiver and
 * copies the rows back into the state so a later show can restore them; show must run before
 * dismiss.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.activity.ConsumerDispatcher;
import app.dialog.Presenter;
import app.dialog.PresenterView;
import com.mirerio.afrmobile.R;

import java.util.ArrayList;

public final class DeviceDiscoveryPresenter implements PresenterView<DiscoveryState, String> {
  public AlertDialog dialog;
  public Presenter<DiscoveryState, String> callback;
  public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action == null) {
        return;
      }
      switch (action) {
        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
          showIdle();
          break;
        case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
          showSearching();
          break;
        case BluetoothDevice.ACTION_FOUND:
          BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          // If reading the bond state is refused for lack of permission, BOND_NONE is assumed, so
          // the device is still listed.
          int bondState = BluetoothDevice.BOND_NONE;
          try {
            bondState = device.getBondState();
          } catch (SecurityException e) {
            BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                    Thread.currentThread().getStackTrace());
            BluetoothHelper.showPermissionDeniedToast(DeviceDiscoveryPresenter.this.context);
          }
          // Devices that are already bonded are never added here. A device that becomes bonded
          // later is removed in the bond-state branch.
          if (bondState != BluetoothDevice.BOND_BONDED) {
            DeviceListAdapter adapter = DeviceDiscoveryPresenter.this.adapter;
            if (adapter != null) {
              String address = device.getAddress();
              // This is a linear scan over the rows: a device is added only if no row has the same
              // address, compared case-insensitively. Repeated reports of one device therefore
              // produce a single row.
              boolean isUnknown = true;
              int count = adapter.getCount();
              for (int i = 0;; i++) {
                if (i >= count) {
                  break;
                } else {
                  DeviceItem item = (DeviceItem)adapter.getItem(i);
                  if (item != null && address.equalsIgnoreCase(item.address)) {
                    isUnknown = false;
                    break;
                  } else {
                    continue;
                  }
                }
              }
              if (isUnknown) {
                String name;
                try {
                  name = device.getName();
                } catch (SecurityException e) {
                  BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                          Thread.currentThread().getStackTrace());
                  BluetoothHelper.showPermissionDeniedToast(DeviceDiscoveryPresenter.this.context);
                  // The adapter displays an empty name as its placeholder text.
                  name = "";
                }
                adapter.add(new DeviceItem(name, address));
              }
            }
          }
          break;
        case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
          BluetoothDevice changedDevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          int changedBondState;
          try {
            changedBondState = changedDevice.getBondState();
          } catch (SecurityException e) {
            BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                    Thread.currentThread().getStackTrace());
            BluetoothHelper.showPermissionDeniedToast(DeviceDiscoveryPresenter.this.context);
            changedBondState = BluetoothDevice.BOND_NONE;
          }
          String changedAddress = changedDevice.getAddress();
          // Bonding marks the row as pairing, none clears that mark, and bonded removes the row,
          // hands the address to the callback and closes the dialog. For example, if a row's
          // device goes from BOND_BONDING back to BOND_NONE, the row shows its address again.
          if (changedBondState != BluetoothDevice.BOND_BONDED) {
            if (changedBondState != BluetoothDevice.BOND_BONDING) {
              if (changedBondState == BluetoothDevice.BOND_NONE) {
                DeviceListAdapter adapter = DeviceDiscoveryPresenter.this.adapter;
                if (adapter != null) {
                  adapter.setPaired(changedAddress, false);
                }
              }
            } else {
              DeviceListAdapter adapter = DeviceDiscoveryPresenter.this.adapter;
              if (adapter != null) {
                adapter.setPaired(changedAddress, true);
              }
            }
          } else {
            DeviceListAdapter adapter = DeviceDiscoveryPresenter.this.adapter;
            if (adapter != null) {
              adapter.removeByAddress(changedAddress);
            }
            // The callback is read before dismiss runs, because dismiss sets it to null.
            Presenter callback = DeviceDiscoveryPresenter.this.callback;
            callback.deliverResult(changedAddress);
            DeviceDiscoveryPresenter.this.dismiss(true);
          }
          break;
      }
    }
  };
  public DeviceListAdapter adapter;
  public final Context context;
  public DiscoveryState state;

  public DeviceDiscoveryPresenter(Context context) {
    this.context = context;
  }

  @Override
  public final boolean isShowing() {
    // The dialog reference decides this, so it stays true until dismiss clears it.
    return dialog != null;
  }

  @Override
  public final void dismiss(boolean cancel) {
    // unregisterReceiver throws if the receiver is not registered, so dismiss may only run after
    // show, and only once per show.
    context.unregisterReceiver(discoveryReceiver);
    if (adapter != null) {
      DiscoveryState discoveryState = state;
      // The rows, including their pairing marks, are copied into the state so that a later show
      // with the same state lists them again.
      ArrayList newList = new ArrayList(adapter.getCount());
      for (int i = 0; i < adapter.getCount(); i++) {
        newList.add(adapter.getItem(i));
      }
      discoveryState.savedDevices = newList;
      // Detaching the listener stops the adapter from forwarding selections after the dialog is
      // gone.
      adapter.listener = null;
      adapter = null;
    }
    callback = null;
    dialog.dismiss();
    state = null;
    dialog = null;
  }

  /**
   * The button's own label tells the two modes apart. While it reads the search label, a click
   * clears the list and starts discovery; otherwise the click cancels discovery. The label itself
   * is switched by showSearching and showIdle.
   */
  public final void onSearchButtonClicked(Button button) {
    String searchLabel = context.getString(R.string.bt_search_devices);
    if (searchLabel.equals(button.getText())) {
      DeviceListAdapter adapter = this.adapter;
      if (adapter != null) {
        adapter.clear();
      }
      BluetoothHelper.startDiscovery((Activity) context);
      showSearching();
    } else {
      BluetoothHelper.cancelDiscovery(context);
      showIdle();
    }
  }

  @Override
  public final void show(Parcelable state, Presenter callback) {
    this.callback = callback;
    // The state must be a DiscoveryState, and its saved devices are restored into the new adapter.
    this.state = (DiscoveryState)state;
    ArrayList savedDevices = this.state.savedDevices;
    DeviceListAdapter deviceListAdapter = new DeviceListAdapter(new ConsumerDispatcher(
            1, this), (Activity)this.context, android.R.layout.simple_list_item_1);
    adapter = deviceListAdapter;
    if (savedDevices != null) {
      deviceListAdapter.addAll(savedDevices);
    }
    DeviceListAdapter deviceListAdapter2 = adapter;
    if (deviceListAdapter2 != null) {
      deviceListAdapter2.selectedPosition = -1;
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

    context.registerReceiver(discoveryReceiver, intentFilter);
    View title = View.inflate(context, R.layout.dialog_title_progress, null);
    ((TextView)title.findViewById(R.id.title_text)).setText(R.string.bt_available_devices);
    title.findViewById(R.id.title_progress_bar).setVisibility(View.INVISIBLE);
    new BluetoothHelper(BluetoothAdapter.getDefaultAdapter());
    AlertDialog.Builder builder = new AlertDialog.Builder(context,
            R.style.AlertDialogCustom);
    // A null item listener leaves row clicks to the click listener that each row sets in the
    // adapter.
    builder.setCustomTitle(title).setAdapter(adapter, null);
    builder.setPositiveButton(R.string.bt_search_devices, null);
    CancelOnClickListener cancelOnClickListener = new CancelOnClickListener();
    builder.setNegativeButton(android.R.string.cancel, cancelOnClickListener);
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
    this.dialog = alertDialog;
    TypedArray attributes = context.obtainStyledAttributes(R.styleable.BluetoothDialog);
    // If the theme defines no accent, the colour falls back to 0.
    int color = attributes.getColor(R.styleable.BluetoothDialog_colorAccent, 0);
    // The positive and neutral buttons' listeners set below replace the defaults so a click does
    // not close the dialog.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    attributes.recycle();
    // getButton returns buttons only after the dialog is shown, so these lookups must stay after
    // alertDialog.show().
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SearchButtonClickListener(this, 0));
    // Both buttons toggle the search, and listener kind 1 behaves exactly like kind 0.
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new SearchButtonClickListener(this, 1));
    boolean isDiscovering = BluetoothHelper.isDiscovering(context);
    // A new state has scanPending set to true, so the first show starts a scan. The flag is then
    // cleared, so a later show with the same state starts a scan only if discovery is already
    // running.
    if (isDiscovering || this.state.scanPending) {
      BluetoothHelper.startDiscovery((Activity) context);
      showSearching();
      this.state.scanPending = false;
    }
    // Cancelling the dialog stops discovery and releases the callback through CancelListener kind
    // 0.
    dialog.setOnCancelListener(new CancelListener(this, callback, 0));
  }

  public final void showIdle() {
    ((TextView)dialog.findViewById(R.id.title_text)).setText(R.string.bt_available_devices);
    dialog.findViewById(R.id.title_progress_bar).setVisibility(View.INVISIBLE);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.bt_search_devices);
  }

  public final void showSearching() {
    // Without location permission the title and button stay idle, so the next button click starts
    // discovery again rather than stopping it. The flag passed in is true on API level R and
    // above.
    boolean hasPermission = BluetoothHelper.hasLocationPermission(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    if (!hasPermission) {
      return;
    }
    ((TextView)dialog.findViewById(R.id.title_text)).setText(R.string.bt_searching_devices);
    dialog.findViewById(R.id.title_progress_bar).setVisibility(View.VISIBLE);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.bt_stop_scan);
  }

}
