/*
 * Bluetooth screen view that switches between a device list and a message, based on the adapter
 * state and on whether the list has entries, and shows or removes the search and settings buttons
 * to match. Child views are looked up through a per-view cache, and the discovery presenter is
 * created lazily on first request.
 */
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

public final class BluetoothView extends BaseView {
    /**
     * Created on the first getPopup() call with this view's context and reused afterwards.
     */
    public DeviceDiscoveryPresenter popup;
    /**
     * Maps a view id to the child view found for it; filled by findCachedView and never cleared,
     * so found views stay referenced for this view's lifetime.
     */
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
     * There are three outcomes. If the adapter is on and the list adapter is non-empty, the list
     * is shown and the message hidden. If the adapter is on and the list has no adapter or an
     * empty one, the no-bonded-devices message is shown. If the adapter is off or absent, the off
     * message is shown and both buttons are removed. The list is hidden with INVISIBLE, which
     * keeps its layout space, while the buttons use GONE.
     */
    public final void updateScreenState() {
        // getDefaultAdapter() returns null on devices without Bluetooth: they get the off message.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // noDevices: the list has no adapter or no devices to show
            boolean noDevices = true;
            ListView list = (ListView) findCachedView(R.id.screen_bluetooth_list);
            if ((list != null ? list.getAdapter() : null) != null) {
                // The list is fetched again, but the cache returns the same view as the check
                // above.
                ListView adapterList = (ListView) findCachedView(R.id.screen_bluetooth_list);
                Adapter adapter;
                Boolean empty;
                if (adapterList != null && (adapter = adapterList.getAdapter()) != null) {
                    empty = adapter.isEmpty();
                } else {
                    empty = null;
                }
                // empty is non-null here, because the enclosing check already found an adapter.
                Intrinsics.checkNotNull(empty);
                if (!empty) {
                    noDevices = false;
                }
            }
            if (noDevices) {
                TextView shownMessage = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (shownMessage != null) {
                    shownMessage.setVisibility(View.VISIBLE);
                }
                ListView hiddenList = (ListView) findCachedView(R.id.screen_bluetooth_list);
                if (hiddenList != null) {
                    hiddenList.setVisibility(View.INVISIBLE);
                }
                TextView message = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (message != null) {
                    message.setText(R.string.no_bonded_devices_please_search);
                }
            } else {
                TextView hiddenMessage = (TextView) findCachedView(R.id.screen_bluetooth_text);
                if (hiddenMessage != null) {
                    hiddenMessage.setVisibility(View.INVISIBLE);
                }
                ListView shownList = (ListView) findCachedView(R.id.screen_bluetooth_list);
                if (shownList != null) {
                    shownList.setVisibility(View.VISIBLE);
                }
            }
            // Both buttons are shown whenever Bluetooth is on, even when no devices are listed.
            FloatingActionButton fab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_search_devices_button);
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
            }
            FloatingActionButton settingsFab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_settings_button);
            if (settingsFab != null) {
                settingsFab.setVisibility(View.VISIBLE);
            }
            return;
        }
        FloatingActionButton fab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_search_devices_button);
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
        FloatingActionButton settingsFab = (FloatingActionButton) findCachedView(R.id.bluetooth_screen_settings_button);
        if (settingsFab != null) {
            settingsFab.setVisibility(View.GONE);
        }
        TextView shownMessage = (TextView) findCachedView(R.id.screen_bluetooth_text);
        if (shownMessage != null) {
            shownMessage.setVisibility(View.VISIBLE);
        }
        ListView hiddenList = (ListView) findCachedView(R.id.screen_bluetooth_list);
        if (hiddenList != null) {
            hiddenList.setVisibility(View.INVISIBLE);
        }
        TextView message = (TextView) findCachedView(R.id.screen_bluetooth_text);
        if (message != null) {
            message.setText(R.string.bt_off_message);
        }
    }

    /**
     * Never returns null, because the presenter is created here if absent.
     */
    public final DeviceDiscoveryPresenter getPopup() {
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
     * Returns the cached view for id, or else searches the hierarchy and caches only a non-null
     * result. A missing id returns null and is searched again on every call.
     */
    public final View findCachedView(int id) {
        LinkedHashMap cachedViews = this.viewCache;
        View viewFound = (View) cachedViews.get(Integer.valueOf(id));
        if (viewFound == null) {
            View found = this.findViewById(id);
            viewFound = found;

            if (found != null) {
                cachedViews.put(id, found);
            } else {
                viewFound = null;
            }
        }
        return viewFound;
    }
}
