package com.mirerio.afrmobile.ui.controller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.mirerio.afrmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.mvp.BaseView;

import java.util.LinkedHashMap;

import app.bluetooth.DeviceDiscoveryPresenter;

/**
 * Bluetooth screen showing a list of devices or a message, with lookups of child views cached by
 * id.
 */
public final class BluetoothView extends BaseView {
    public DeviceDiscoveryPresenter popup;
    public final LinkedHashMap viewCache;


    public BluetoothView(Context context, AttributeSet attrs) {
        super(context,attrs,0);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onAttach() {
    }

    /**
     * Shows the device list when Bluetooth is on and the list has entries; otherwise shows a
     * message in its place and, when Bluetooth is off, hides both buttons.
     */
    public final void updateScreenState() {
        // getDefaultAdapter() returns null on devices without Bluetooth: they get the off message.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // zero: the list has no adapter or no devices to show
            boolean zero = true;
            ListView list = (ListView) findCachedView(R.id.screen_bluetooth_list);
            // With no list view or no adapter the screen counts as empty and the message is shown.
            if ((list != null ? list.getAdapter() : null) != null) {
                ListView adapterList = (ListView) findCachedView(R.id.screen_bluetooth_list);
                Adapter adapter;
                Boolean empty;
                if (adapterList != null && (adapter = adapterList.getAdapter()) != null) {
                    empty = adapter.isEmpty();
                } else {
                    empty = null;
                }
                // empty cannot be null here, because the adapter was just seen to be non-null.
                Intrinsics.checkNotNull(empty);
                if (!empty) {
                    zero = false;
                }
            }
            if (zero) {
                TextView textView = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                ListView listView = (ListView) findCachedView(R.id.screen_bluetooth_list);
                if (listView != null) {
                    // INVISIBLE rather than GONE keeps the list's space in the layout while the
                    // message is shown.
                    listView.setVisibility(View.INVISIBLE);
                }
                TextView textView2 = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (textView2 != null) {
                    // The text is set after it is made visible; both steps refer to the same
                    // cached view.
                    textView2.setText(R.string.no_bonded_devices_please_search);
                }
            } else {
                TextView textView3 = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (textView3 != null) {
                    textView3.setVisibility(View.INVISIBLE);
                }
                ListView listView2 = (ListView) findCachedView(R.id.screen_bluetooth_list);
                if (listView2 != null) {
                    listView2.setVisibility(View.VISIBLE);
                }
            }
            // While Bluetooth is on both buttons are shown, whatever the list holds.
            FloatingActionButton fab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_search_devices_button);
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
            }
            FloatingActionButton bluetooth_screen_settings_button = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_settings_button);
            if (bluetooth_screen_settings_button != null) {
                bluetooth_screen_settings_button.setVisibility(View.VISIBLE);
            }
            return;
        }
        FloatingActionButton fab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_search_devices_button);
        if (fab != null) {
            // GONE removes the buttons from the layout while Bluetooth is off.
            fab.setVisibility(View.GONE);
        }
        FloatingActionButton fab2 = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_settings_button);
        if (fab2 != null) {
            fab2.setVisibility(View.GONE);
        }
        TextView textView4 = (TextView) findCachedView(R.id.screen_bluetooth_text);
        if (textView4 != null) {
            textView4.setVisibility(View.VISIBLE);
        }
        ListView listView3 = (ListView) findCachedView(R.id.screen_bluetooth_list);
        if (listView3 != null) {
            listView3.setVisibility(View.INVISIBLE);
        }
        TextView textView5 = (TextView) findCachedView(R.id.screen_bluetooth_text);
        if (textView5 != null) {
            textView5.setText(R.string.bt_off_message);
        }
    }

    /**
     * Created lazily on first use and then reused for the life of this view.
     */
    public final DeviceDiscoveryPresenter getPopup$app_release() {
        if(
                popup == null
        ) {
            this.popup = new DeviceDiscoveryPresenter(this.getContext());
        }
        DeviceDiscoveryPresenter panelView = this.popup;
        Intrinsics.checkNotNull(panelView);
        return panelView;
    }

    /**
     * Returns the child view with this id, or null. Only found views are cached, so an id that is
     * missing is looked up again on each call.
     */
    public final View findCachedView(int id) {
        LinkedHashMap cachedViews = this.viewCache;
        View viewFound = (View) cachedViews.get(Integer.valueOf(id));
        if (viewFound == null) {
            View findViewById = this.findViewById(id);
            viewFound = findViewById;

            if (findViewById != null) {
                // The int key is boxed to an Integer, matching the Integer.valueOf used for
                // lookup.
                cachedViews.put(id, findViewById);
            } else {
                viewFound = null;
            }
        }
        return viewFound;
    }
}
