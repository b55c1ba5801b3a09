package com.mirerio.afrmobile.ui.controller.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import a4.Checks;
import app.mvp.BaseController;

import java.util.LinkedHashMap;

/**
 * Main screen view; it only caches child view lookups.
 */
public final class MainView extends BaseController {
    public final LinkedHashMap viewCache;

    public MainView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet,0);
        Checks.checkParameterNotNull("context",context);
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onAttach() {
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
                cachedViews.put(id, findViewById);
            } else {
                viewFound = null;
            }
        }
        return viewFound;
    }
}
