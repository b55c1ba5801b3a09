package com.mirerio.afrmobile.ui.controller.main.plot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.mvp.BaseView;

import java.util.LinkedHashMap;

/**
 * Plot screen view; it only caches child view lookups.
 */
public final class PlotView extends BaseView {
    public final LinkedHashMap viewCache;

    public PlotView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onAttach() {
    }

    /**
     * Returns the child view with this id, or null. Only found views are cached.
     */
    public final View findCachedViewById(int id) {
        View viewFound = (View) viewCache.get(id);
        if (viewFound == null) {
            viewFound = findViewById(id);
            if (viewFound != null) {
                viewCache.put(id, viewFound);
            }
        }
        return viewFound;
    }
}
