package ui.settings;

import android.widget.CompoundButton;

import runtime.Checks;

public final class InvertedColorsListener implements CompoundButton.OnCheckedChangeListener
{
    public final LabelTable.SettingsPresenter presenter;
    
    public InvertedColorsListener(final LabelTable.SettingsPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        final LabelTable.SettingsPresenter presenter = this.presenter;
        Checks.checkParameter("this$0", presenter);
        // Every toggle saves at once under the key that bindView reads with default false; apply()
        // writes asynchronously.
        presenter.settings.preferences.edit().putBoolean("inverted_colors", b).apply();
    }
}
