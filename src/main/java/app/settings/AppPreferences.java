package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirerio.afrmobile.application.MainApplication;

/**
 * The stored Bluetooth device: preferences "bluetooth_model", where key "address" holds the chosen
 * device's address (read by MainController and BondedDeviceProvider too).
 */
public final class AppPreferences {
  public final SharedPreferences sharedPreferences;
  public final String defaultAddress = "";

  public AppPreferences(MainApplication mainApplication) {
    // MODE_PRIVATE keeps the file to this app; the name must match every reader of the key
    // "address".
    this.sharedPreferences = mainApplication.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE);
  }
}
