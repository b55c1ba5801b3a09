/*
 * Root view of the settings page; BaseView holds its presenter, and onAttach is left empty, so
 * attaching runs no setup of its own.
 */
package com.mirerio.afrmobile.ui.controller.settings;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;
import app.mvp.BaseView;

/**
 * Settings screen view; BaseView caches its child view lookups.
 */
public final class SettingsView extends BaseView {

    public SettingsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onAttach() {
    }
}
