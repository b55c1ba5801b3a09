/*
 * Connects BluetoothSettingsActivity's views and handlers for ButterKnife: the constructor looks
 * up each required view in source, assigns the activity's three view fields, and attaches
 * item-click and click listeners that forward to the activity's methods. Views that carry
 * listeners are kept in fields so unbind can detach them. unbind clears the activity's fields and
 * every listener and may run only once.
 */
package com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirerio.afrmobile.R;

public final class BluetoothSettingsActivity_ViewBinding implements Unbinder {
  private BluetoothSettingsActivity target;

  private View bondedDevicesListView;

  private View availableDevicesListView;

  private View moreSettingsButton;

  private View searchDevicesButton;

  public BluetoothSettingsActivity_ViewBinding(final BluetoothSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field and method when the id is absent
    // from source, so a layout mismatch fails at bind time.
    view = Utils.findRequiredView(source, R.id.bonded_devices_list, "field 'mBondedDevicesList' and method 'onItemClickBondedDevicesList'");
    target.mBondedDevicesList = Utils.castView(view, R.id.bonded_devices_list, "field 'mBondedDevicesList'", ListView.class);
    bondedDevicesListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        target.onItemClickBondedDevicesList(parent, clickedView, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.available_devices_list, "field 'mAvailableDevicesList' and method 'onItemClickAvailableDevicesList'");
    target.mAvailableDevicesList = Utils.castView(view, R.id.available_devices_list, "field 'mAvailableDevicesList'", ListView.class);
    availableDevicesListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        target.onItemClickAvailableDevicesList(parent, clickedView, position, id);
      }
    });
    // The progress bar gets no listener, so it is not kept for unbind.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.more_bt_settings_button, "method 'onClickMoreSettingsButton'");
    moreSettingsButton = view;
    // DebouncingOnClickListener drops clicks arriving too soon after a previous one, so a double
    // tap does not open two settings screens or restart the search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickMoreSettingsButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_devices_button, "method 'onClickSearchDevicesButton'");
    searchDevicesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSearchDevicesButton();
      }
    });
  }

  @Override
  public void unbind() {
    BluetoothSettingsActivity target = this.target;
    // target doubles as the bound flag; a second unbind throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBondedDevicesList = null;
    target.mAvailableDevicesList = null;
    target.mProgressBar = null;

    ((AdapterView<?>) bondedDevicesListView).setOnItemClickListener(null);
    bondedDevicesListView = null;
    ((AdapterView<?>) availableDevicesListView).setOnItemClickListener(null);
    availableDevicesListView = null;
    moreSettingsButton.setOnClickListener(null);
    moreSettingsButton = null;
    searchDevicesButton.setOnClickListener(null);
    searchDevicesButton = null;

    // Clearing target last marks the binding as released.
    this.target = null;
  }
}
