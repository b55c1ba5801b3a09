package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file: fuel type (codes 1 to 6), "inverted_colors"
 * and "average_samples".
 */
public final class AppSettings {
    public final SharedPreferences preferences;

    public AppSettings(Context context) {
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        // Holding the application context keeps no activity alive; each call builds a new
        // instance.
        return new AppSettings(context.getApplicationContext());
    }

    // 1 petrol, 2 LPG, 3 CNG, 4 diesel, 5 E10, 6 E85; petrol until one is chosen.
    public int getFuelType() {
        return preferences.getInt("fuel_type", 1);
    }

    public void setFuelType(int fuelType) {
        // apply makes the value readable at once and saves it to disk in the background.
        preferences.edit().putInt("fuel_type", fuelType).apply();
    }
}
