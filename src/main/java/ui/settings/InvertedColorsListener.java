package ui.settings;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class InvertedColorsListener implements CompoundButton.OnCheckedChangeListener
{
    public final SettingsController.SettingsPresenter presenter;
    
    public InvertedColorsListener(final SettingsController.SettingsPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        final SettingsController.SettingsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Every toggle saves at once under the key that attachView reads with default false; apply()
        // writes asynchronously.
        presenter.settings.preferences.edit().putBoolean("inverted_colors", isChecked).apply();
    }
}
