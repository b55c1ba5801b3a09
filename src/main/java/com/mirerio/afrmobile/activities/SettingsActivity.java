/*
 * Settings screen for fuel type, inverted colors and the number of samples averaged, with every
 * value kept in the "MyPrefsFile" preferences that MainActivity also reads. The fuel spinner lists
 * the fuelNames labels in key order, and a selection writes both the "Fuel" preference and
 * MainActivity.fuelType. The seek bar stands for the sample count through samplesToProgress and
 * progressToSamples, and each change updates the static averageSamples and the stored value.
 */
package com.mirerio.afrmobile.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.mirerio.afrmobile.MainApplication;
import com.mirerio.afrmobile.R;

import java.util.Map;
import java.util.TreeMap;

import unnamed.AdapterUtils;
import unnamed.MapUtils;

public final class SettingsActivity extends BasicActivity {
    /**
     * The TreeMap keeps the keys 1 to 6 in ascending order, so a spinner index equals the fuel
     * code minus one.
     */
    public static final Map<Integer, String> fuelNames = new TreeMap<>();

    static {
        fuelNames.put(1, MainApplication.getInstance().getString(R.string.fuel_petrol));
        fuelNames.put(2, MainApplication.getInstance().getString(R.string.fuel_lpg));
        fuelNames.put(3, MainApplication.getInstance().getString(R.string.fuel_cng));
        fuelNames.put(4, MainApplication.getInstance().getString(R.string.fuel_diesel));
        fuelNames.put(5, MainApplication.getInstance().getString(R.string.fuel_e10));
        fuelNames.put(6, MainApplication.getInstance().getString(R.string.fuel_e85));
    }

    /**
     * Static, so other classes read the current count without opening the preferences.
     */
    public static int averageSamples = 1;
    @BindView(R.id.settings_layout) LinearLayout mLayout;
    @BindView(R.id.fuelTypeSpinner) Spinner mFuelSpinner;
    @BindView(R.id.settings_checkBox) CheckBox mCheckBox;
    @BindView(R.id.seekBar) SeekBar mSeekBar;

    ArrayAdapter<String> fuelAdapter;

    /**
     * Example: 8 samples gives 100 - 4 * 10 = 60; odd counts lose their remainder in the integer
     * division, so 9 also gives 60.
     */
    private int samplesToProgress(int value) {
        if (value == 20) {
            return 0;
        } else {
            return (int) (100 - (value / 2) * (100 / 10));
        }
    }

    /**
     * Example: progress 60 gives (40 / 10) * 2 = 8 and progress 0 gives 20; progress 100 is
     * special-cased to 1, since the formula would give 0.
     */
    private int progressToSamples(int value) {
        if (value == 100) {
            return 1;
        } else {
            return (int) (((100 - value) / (100 / 10)) * 2);
        }
    }

    /**
     * Falls back to 8 samples when nothing has been stored yet.
     */
    public static void loadAverageSamples() {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int value = prefs.getInt("averageSamples", 8);
        averageSamples = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        fuelAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout);
        AdapterUtils.addAll(fuelNames.values(), fuelAdapter);
        mFuelSpinner.setAdapter(fuelAdapter);

        int fuel = prefs.getInt("Fuel", 1);
        // Relies on the spinner holding the fuelNames values in key order, so code 1 is index 0.
        setSpinnerSelection(mFuelSpinner, fuel - 1, false);
        mCheckBox.setChecked(prefs.getBoolean("invertedColors", false));
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("invertedColors", value);
                editor.apply();
            }
        });

        // The stored count defaults to 8, which shows as progress 60.
        mSeekBar.setProgress(samplesToProgress(prefs.getInt("averageSamples", 8)));
        mSeekBar.setMax(101);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int step = 10;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division snaps progress down to a multiple of 10, e.g. 57 becomes 50 and
                // maps to 10 samples; the setProgress call comes back here with 50, which snaps to
                // itself.
                int newProgress = Math.round(progress / step) * step;
                seekBar.setProgress(newProgress);
                averageSamples = progressToSamples(newProgress);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("averageSamples", averageSamples);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnItemSelected(R.id.fuelTypeSpinner)
    public void onItemSelectedLayout(AdapterView<?> parent, View view, int position, long id) {
        String item = fuelAdapter.getItem(position);
        // Maps the chosen label back to its code through fuelNames, so the spinner order and the
        // codes stay tied to the same map.
        int fuel = MainActivity.fuelType = MapUtils.getKey(fuelNames, item);

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Fuel", fuel);
        // commit writes the choice before returning, so the value onStop reads back is already
        // stored.
        editor.commit();
    }

    @Override
    protected void onStop() {
        // Re-syncs MainActivity from the stored preference before MainActivity starts again.
        MainActivity.fuelType = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("Fuel", 1);
        super.onStop();
    }
}
