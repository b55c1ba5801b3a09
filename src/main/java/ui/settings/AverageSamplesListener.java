package ui.settings;

import android.widget.SeekBar;

import app.settings.AppSettings;

public final class AverageSamplesListener implements SeekBar.OnSeekBarChangeListener
{
    public final SettingsController.SettingsPresenter presenter;
    
    public AverageSamplesListener(final SettingsController.SettingsPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        // n / 10 is integer division, so round has nothing to round and progress snaps down to
        // tens: 57 becomes 50.
        final int n2 = (int)(Math.round((double)(n / 10)) * 10);
        if (seekBar != null) {
            seekBar.setProgress(n2);
        }
        final AppSettings settings = this.presenter.settings;
        int n3;
        if (n2 == 100) {
            n3 = 1;
        }
        else {
            // Maps progress to samples: 0 gives 20, 60 gives 8 and 90 gives 2. Progress 100, and
            // also 101 since it snaps to 100, gives 1.
            n3 = (int)((100 - n2) / 10L * 2L);
        }
        settings.preferences.edit().putInt("average_samples", n3).apply();
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
