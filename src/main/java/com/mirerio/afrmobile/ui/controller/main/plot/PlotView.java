/*
 * Root view of the plot page; it takes its presenter through BaseView, and onAttach is empty, so
 * attaching runs no setup of its own.
 */
package com.mirerio.afrmobile.ui.controller.main.plot;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;
import app.mvp.BaseView;

/**
 * Plot screen view; BaseView caches its child view lookups.
 */
public final class PlotView extends BaseView {

    public PlotView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onAttach() {
    }
}
