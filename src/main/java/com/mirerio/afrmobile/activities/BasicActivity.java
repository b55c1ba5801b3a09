/*
 * Base activity that colors the system bars, supplies the theme, and offers a helper to change a
 * spinner's selection without notifying its listener. onApplyThemeResource routes through
 * applyBarColors, which sets navigation and status bar colors on Lollipop and later and returns
 * AppTheme, so the theme the framework asks for is replaced by AppTheme.
 */
package com.mirerio.afrmobile.activities;

import android.content.res.Resources;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mirerio.afrmobile.R;

public abstract class BasicActivity extends AppCompatActivity {

    public static void setSpinnerSelectionSilently(final Spinner spinner, final int position, final boolean animate) {
        final AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position, animate);

        // The listener is restored 25 ms later rather than at once, so a selection callback
        // dispatched after setSelection returns still finds no listener.
        spinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(listener);
            }
        }, 25L);
    }

    public static int getAppThemeResource() {
        return R.style.AppTheme;
    }

    public int applyBarColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        return getAppThemeResource();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        // The resId passed in is ignored; AppTheme is always applied instead.
        super.onApplyThemeResource(theme, applyBarColors(), first);
    }

}
