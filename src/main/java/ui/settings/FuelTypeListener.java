/*
 * Turns the selected spinner label back into its fuel type code and saves the code in the
 * settings. On each selection the label map is rebuilt from the application's resources and
 * searched by value.
 */
package ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;

public final class FuelTypeListener implements AdapterView.OnItemSelectedListener
{
    public final SettingsController.SettingsPresenter presenter;
    public final ArrayAdapter<String> adapter;
    
    public FuelTypeListener(final SettingsController.SettingsPresenter presenter, final ArrayAdapter<String> adapter) {
        this.presenter = presenter;
        this.adapter = adapter;
    }
    
    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final TreeMap<Integer, String> labels = SettingsController.FuelTypeLabels.buildLabelMap(this.presenter.application);
        final String value = this.adapter.getItem(position);
        final Iterator<Map.Entry<Integer, String>> iterator = labels.entrySet().iterator();
        Object o = null;
        Object key;
        while (true) {
            key = o;
            if (!iterator.hasNext()) {
                break;
            }
            final Map.Entry<Integer, String> entry = iterator.next();
            // Entries come in ascending key order, so if two codes shared a label, the lower code
            // would win.
            if (entry.getValue().equals(value)) {
                key = entry.getKey();
                break;
            }
        }
        final Integer fuelType = (Integer)key;
        // A label with no matching entry leaves key null, and this check throws.
        Intrinsics.checkNotNullExpressionValue(fuelType, "value");
        // Labels are added in key order, so position 3 yields the fourth label and stores code 4.
        this.presenter.settings.setFuelType((int)fuelType);
    }
    
    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
