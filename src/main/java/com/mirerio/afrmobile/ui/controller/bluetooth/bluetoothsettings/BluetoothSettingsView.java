/*
 * Bluetooth settings screen view with no attach behavior; its only logic is an id-keyed cache of
 * child view lookups.
 */
package com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.mvp.BaseView;

import java.util.LinkedHashMap;

public final class BluetoothSettingsView extends BaseView {
    public final LinkedHashMap viewCache;

    public BluetoothSettingsView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet,0);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onAttach() {
    }

    /**
     * Caches only views that were found, so an absent id returns null and repeats the findViewById
     * search each time. Entries are never removed, so cached views stay referenced for this view's
     * lifetime.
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
