/*
 * Stores the chosen sample count when the averaging seek bar moves, snapping the bar to tens
 * first.
 */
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
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // progress / 10 is integer division, so round has nothing to round and progress snaps
        // down to tens: 57 becomes 50.
        final int snapped = (int)(Math.round((double)(progress / 10)) * 10);
        // setProgress calls this method again only when the value changes, and a snapped value
        // snaps to itself, so the second pass stops there.
        if (seekBar != null) {
            seekBar.setProgress(snapped);
        }
        final AppSettings settings = this.presenter.settings;
        int samples;
        // Higher progress means fewer samples: 50 stores 10, 0 stores 20, 90 stores 2, and 100
        // stores 1 instead of 0.
        if (snapped == 100) {
            samples = 1;
        }
        else {
            samples = (int)((100 - snapped) / 10L * 2L);
        }
        settings.preferences.edit().putInt("average_samples", samples).apply();
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
