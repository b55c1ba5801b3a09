/*
 * Meter screen view with no attach behavior; its view lookup is fixed to the meter view and
 * cached.
 */
package com.mirerio.afrmobile.ui.controller.main.meter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.mirerio.afrmobile.R;

import app.mvp.BaseView;

import java.util.LinkedHashMap;

public final class MeterView extends BaseView {
    public final LinkedHashMap viewCache;

    public MeterView(Context context, AttributeSet attrs) {
        super(context,attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onAttach() {
    }

    // Always looks up the meter view; the id argument is not used.
    public final View findCachedView(int id) {
        LinkedHashMap cachedViews = this.viewCache;
        // The cache key is always the meterView id, so once the view is found, every call returns
        // that same view whatever id is passed. While it is not found, null is returned and the
        // search is repeated on each call.
        Integer meterViewId = R.id.meterView;
        View viewFound = (View) cachedViews.get(meterViewId);
        if (viewFound == null) {
            View findViewById = this.findViewById(R.id.meterView);
            viewFound = findViewById;

            if (findViewById != null) {
                cachedViews.put(meterViewId, findViewById);
            } else {
                viewFound = null;
            }
        }
        return viewFound;
    }
}
