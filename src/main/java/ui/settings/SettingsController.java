/*
 * Settings screen controller whose presenter binds three widgets to AppSettings: a fuel type
 * spinner, an inverted-colors checkbox and a seek bar for the number of averaged samples.
 * attachView fills the spinner with labels in ascending code order. It then reads each stored
 * value into its widget and attaches a listener that writes changes back. Fuel codes 1 to 6 are
 * shared by fuelNameIds, buildLabelMap and the spinner, where the position is the code minus 1.
 */
package ui.settings;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;
import com.mirerio.afrmobile.ui.controller.settings.SettingsView;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;

import app.layout.Layout;
import app.menu.MenuManager;
import app.mvp.BaseController;
import app.mvp.BasePresenter;
import app.settings.AppSettings;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.TreeMap;

@Layout(R.layout.controller_settings)
public final class SettingsController extends BaseController<SettingsController.SettingsPresenter, SettingsView>
{
    /**
     * Maps each fuel code to its string resource id, using the same pairs that buildLabelMap
     * resolves.
     */
    public static final TreeMap<Integer, Integer> fuelNameIds;
    /**
     * Must be assigned before a push transition ends, or onChangeEnded throws.
     */
    public MenuManager toolbarOwner;
    
    static {
        (fuelNameIds = new TreeMap<Integer, Integer>()).put(1, R.string.fuel_petrol);
        SettingsController.fuelNameIds.put(2, R.string.fuel_lpg);
        SettingsController.fuelNameIds.put(3, R.string.fuel_cng);
        SettingsController.fuelNameIds.put(4, R.string.fuel_diesel);
        SettingsController.fuelNameIds.put(5, R.string.fuel_e10);
        SettingsController.fuelNameIds.put(6, R.string.fuel_e85);
    }
    
    @Override
    public final void onChangeEnded(final ControllerChangeHandler changeHandler, final ControllerChangeType changeType) {
        // Only push transitions clear the toolbar's allowed ids; other change types do nothing.
        if (changeType.isPush) {
            final MenuManager toolbarOwner = this.toolbarOwner;
            if (toolbarOwner != null) {
                toolbarOwner.clearAllowedIds();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("toolbarOwner");
            throw null;
        }
    }
    
    public static final class FuelTypeLabels
    {
        /**
         * A fuelType outside 1 to 6 finds no id, and unboxing the null throws
         * NullPointerException.
         */
        public static String labelFor(final MainApplication mainApplication, final int fuelType) {
            Intrinsics.checkNotNullParameter(mainApplication, "context");
            String string = mainApplication.getString((int)fuelNameIds.get(fuelType));
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(fuelMap[item]!!)");
            return string;
        }
        
        /**
         * Builds a fresh map on each call, with labels resolved through the given context.
         */
        public static TreeMap buildLabelMap(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            final TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>();
            treeMap.put(1, context.getString(R.string.fuel_petrol));
            treeMap.put(2, context.getString(R.string.fuel_lpg));
            treeMap.put(3, context.getString(R.string.fuel_cng));
            treeMap.put(4, context.getString(R.string.fuel_diesel));
            treeMap.put(5, context.getString(R.string.fuel_e10));
            treeMap.put(6, context.getString(R.string.fuel_e85));
            return treeMap;
        }
    }
    
    public static final class SettingsPresenter extends BasePresenter<SettingsView>
    {
        public final MainApplication application;
        public final AppSettings settings;
        
        public SettingsPresenter(final MainApplication mainApplication) {
            Intrinsics.checkNotNullParameter(mainApplication, "mainApplication");
            this.application = mainApplication;
            // attachView reads these settings and the listeners write them.
            this.settings = AppSettings.getInstance(mainApplication);
        }
        
        @Override
        public final void attachView(final SettingsView mvpView) {
            final SettingsView settingsView = (SettingsView) mvpView;
            Intrinsics.checkNotNullParameter(settingsView, "view");
            // Labels are added in ascending code order, so position p holds code p + 1. The
            // selection below and FuelTypeListener both rely on this.
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(settingsView.getContext(), R.layout.spinner_layout);
            final TreeMap<Integer, String> labels = FuelTypeLabels.buildLabelMap(settingsView.getContext());
            final Iterator<String> iterator = labels.values().iterator();
            while (iterator.hasNext()) {
                arrayAdapter.add(iterator.next());
            }
            ((Spinner) settingsView.findCachedViewById(R.id.fuelTypeSpinner)).setAdapter(arrayAdapter);
            final CheckBox checkBox = (CheckBox) settingsView.findCachedViewById(R.id.settings_checkBox);
            final AppSettings settings = this.settings;
            checkBox.setChecked(settings.preferences.getBoolean("inverted_colors", false));
            checkBox.setOnCheckedChangeListener(new InvertedColorsListener(this));
            final SeekBar seekBar = (SeekBar) settingsView.findCachedViewById(R.id.seekBar);
            // Inverse of AverageSamplesListener's mapping: the default 8 gives 100 - 4 * 10 = 60,
            // and the listener turns 60 back into 8. samples / 2 is integer division, so 3 gives
            // 90.
            final int samples = settings.preferences.getInt("average_samples", 8);
            final int progress = (int)(100L - (samples / 2L) * 10L);
            int initialProgress;
            if (samples == 20) {
                initialProgress = 0;
            }
            else {
                initialProgress = progress;
            }
            seekBar.setProgress(initialProgress);
            // The maximum is 101, but the listener snaps 100 and 101 to 100.
            seekBar.setMax(101);
            seekBar.setOnSeekBarChangeListener(new AverageSamplesListener(this));
            ((Spinner) settingsView.findCachedViewById(R.id.fuelTypeSpinner)).setOnItemSelectedListener(new FuelTypeListener(this, arrayAdapter));
            // The spinner's current listener is the FuelTypeListener attached just above.
            final Spinner spinner = (Spinner) settingsView.findCachedViewById(R.id.fuelTypeSpinner);
            Intrinsics.checkNotNullExpressionValue(spinner, "view.fuelTypeSpinner");
            // Fuel code 4 selects position 3.
            final int position = settings.getFuelType() - 1;
            // The listener is detached while the stored selection is applied and restored shortly after.
            final AdapterView.OnItemSelectedListener onItemSelectedListener = spinner.getOnItemSelectedListener();
            spinner.setOnItemSelectedListener(null);
            spinner.setSelection(position, false);
            // When the post runs, DeferredAction kind 0 puts the saved listener back on the
            // spinner.
            spinner.postDelayed(new DeferredAction(0, spinner, onItemSelectedListener), 25L);
        }
        
        @Override
        public final void detachView(final SettingsView mvpView) {
            // Only checks that the view is not null; no listeners are removed here.
            Intrinsics.checkNotNullParameter((SettingsView) mvpView, "view");
        }
        
        @Override
        public final void release() {
        }
    }
}
