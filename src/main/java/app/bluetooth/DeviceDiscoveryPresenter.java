package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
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

/**
 * Dialog that lists discoverable, unbonded devices. It delivers an address once that device
 * becomes bonded.
 */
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
        case "android.bluetooth.adapter.action.DISCOVERY_FINISHED":
          showIdle();
          break;
        case "android.bluetooth.adapter.action.DISCOVERY_STARTED":
          showSearching();
          break;
        case "android.bluetooth.device.action.FOUND":
          BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
          Context activity = DeviceDiscoveryPresenter.this.context;
          // If reading the bond state is refused for lack of permission, 10 is assumed, so the
          // device is still listed.
          int bondState = 10;
          try {
            bondState = device.getBondState();
          } catch (SecurityException e) {
            BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                    Thread.currentThread().getStackTrace());
            BluetoothHelper.showPermissionDeniedToast(activity);
          }
          // 12: already bonded
          if (bondState != 12) {
            DeviceListAdapter adapter = DeviceDiscoveryPresenter.this.adapter;
            if (adapter != null) {
              String address = device.getAddress();
              boolean isUnknown = true;
              int count = adapter.getCount();
              // Skips devices already in the list, compared ignoring case, because FOUND can fire
              // several times for one device.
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
                DeviceListAdapter adapter2 = DeviceDiscoveryPresenter.this.adapter;
                String name;
                try {
                  name = device.getName();
                } catch (SecurityException e) {
                  BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                          Thread.currentThread().getStackTrace());
                  BluetoothHelper.showPermissionDeniedToast(DeviceDiscoveryPresenter.this.context);
                  name = "";
                }
                String address2 = device.getAddress();
                adapter2.add(new DeviceItem(name, address2));
              }
            }
          }
          break;
        case "android.bluetooth.device.action.BOND_STATE_CHANGED":
          BluetoothDevice device2 = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
          Context activity2 = DeviceDiscoveryPresenter.this.context;
          int bondState2;
          try {
            bondState2 = device2.getBondState();
          } catch (SecurityException e) {
            BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException",
                    Thread.currentThread().getStackTrace());
            BluetoothHelper.showPermissionDeniedToast(activity2);
            bondState2 = 10;
          }
          String address3 = device2.getAddress();
          // 12: bonded, 11: bonding, 10: not bonded
          if (bondState2 != 12) {
            if (bondState2 != 11) {
              if (bondState2 == 10) {
                DeviceListAdapter adapter4 = DeviceDiscoveryPresenter.this.adapter;
                if (adapter4 != null) {
                  adapter4.setPaired(address3, false);
                }
              }
            } else {
              DeviceListAdapter adapter3 = DeviceDiscoveryPresenter.this.adapter;
              if (adapter3 != null) {
                adapter3.setPaired(address3, true);
              }
            }
          } else {
            DeviceListAdapter adapter2 = DeviceDiscoveryPresenter.this.adapter;
            if (adapter2 != null) {
              adapter2.removeByAddress(address3);
            }
            Presenter callback = DeviceDiscoveryPresenter.this.callback;
            callback.deliverResult(address3);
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
    // The dialog is set only between show and dismiss, so it marks the showing state.
    return dialog != null;
  }

  @Override
  public final void dismiss(boolean cancel) {
    // The receiver is registered in show, so dismiss must only be called after show and only once,
    // or unregistering throws.
    context.unregisterReceiver(discoveryReceiver);
    if (adapter != null) {
      DiscoveryState discoveryState = state;
      // Saves the current list into the state so that a later show can restore it.
      ArrayList newList = new ArrayList(adapter.getCount());
      for (int i = 0; i < adapter.getCount(); i++) {
        newList.add(adapter.getItem(i));
      }
      discoveryState.savedDevices = newList;
      adapter.listener = null;
      adapter = null;
    }
    callback = null;
    dialog.dismiss();
    state = null;
    dialog = null;
  }

  public final void onSearchButtonClicked(Button button) {
    String string = context.getString(R.string.bt_search_devices);
    // The positive button's label tells the mode: the search label starts a fresh scan, anything
    // else stops the scan.
    if (string.equals(button.getText())) {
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
    this.state = (DiscoveryState)state;
    ArrayList arrayList = this.state.savedDevices;
    DeviceListAdapter deviceListAdapter = new DeviceListAdapter(new ConsumerDispatcher(
            1, this), (Activity)this.context, android.R.layout.simple_list_item_1);
    adapter = deviceListAdapter;
    if (arrayList != null) {
      deviceListAdapter.addAll(arrayList);
    }
    DeviceListAdapter deviceListAdapter2 = adapter;
    if (deviceListAdapter2 != null) {
      // -1 clears any selection left from the restored list.
      deviceListAdapter2.selectedPosition = -1;
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.bluetooth.device.action.FOUND");
    intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");

    // The receiver is registered before the dialog is built. Broadcasts that arrive first would
    // find dialog null in showIdle and showSearching.
    context.registerReceiver(discoveryReceiver, intentFilter);
    View inflate = View.inflate(context, R.layout.dialog_title_progress, null);
    ((TextView)inflate.findViewById(R.id.title_text)).setText(R.string.bt_available_devices);
    inflate.findViewById(R.id.title_progress_bar).setVisibility(View.INVISIBLE);
    new BluetoothHelper(BluetoothAdapter.getDefaultAdapter());
    AlertDialog.Builder builder = new AlertDialog.Builder(context,
            R.style.AlertDialogCustom);
    builder.setCustomTitle(inflate).setAdapter(adapter, null);
    builder.setPositiveButton(R.string.bt_search_devices, null);
    CancelOnClickListener cancelOnClickListener = new CancelOnClickListener();
    builder.setNegativeButton(android.R.string.cancel, cancelOnClickListener);
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
    this.dialog = alertDialog;
    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.BluetoothDialog);
    int color = obtainStyledAttributes.getColor(1, 0);
    // Buttons -1, -3 and -2 are positive, neutral and negative. These listeners replace the
    // defaults so a click does not close the dialog.
    dialog.getButton(-1).setTextColor(color);
    dialog.getButton(-3).setTextColor(color);
    dialog.getButton(-2).setTextColor(color);
    obtainStyledAttributes.recycle();
    dialog.getButton(-1).setOnClickListener(new SearchButtonClickListener(this, 0));
    dialog.getButton(-3).setOnClickListener(new SearchButtonClickListener(this, 1));
    boolean isDiscovering = BluetoothHelper.isDiscovering(context);
    // A new state has scanPending set, so the first show starts a scan. A scan already running is
    // restarted so the UI matches it.
    if (isDiscovering || this.state.scanPending) {
      BluetoothHelper.startDiscovery((Activity) context);
      showSearching();
      this.state.scanPending = false;
    }
    dialog.setOnCancelListener(new CancelListener(this, callback, 0));
  }

  public final void showIdle() {
    ((TextView)dialog.findViewById(R.id.title_text)).setText(R.string.bt_available_devices);
    dialog.findViewById(R.id.title_progress_bar).setVisibility(View.INVISIBLE);
    dialog.getButton(-1).setText(R.string.bt_search_devices);
  }

  public final void showSearching() {
    // Without permission the searching UI is not shown, so the dialog stays idle.
    boolean hasPermission = BluetoothHelper.hasLocationPermission(context, Build.VERSION.SDK_INT >= 30);
    if (!hasPermission) {
      return;
    }
    ((TextView)dialog.findViewById(R.id.title_text)).setText(R.string.bt_searching_devices);
    dialog.findViewById(R.id.title_progress_bar).setVisibility(View.VISIBLE);
    dialog.getButton(-1).setText(R.string.bt_stop_scan);
  }

}
