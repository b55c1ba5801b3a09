/*
 * Guards Bluetooth device discovery behind Android permission and location checks, using one
 * static BluetoothAdapter that a constructor call must set first. startDiscovery checks the
 * location permission, skips a scan already running, checks location readiness, then starts the
 * scan, opens location settings or requests the permission. Adapter calls catch SecurityException,
 * log the caller through logStackTrace and show a permission-denied toast.
 */
package app.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.mirerio.afrmobile.R;

public final class BluetoothHelper {

    /**
     * Set through the constructor even though it is static, so each new instance replaces the
     * adapter for every caller.
     */
    public static BluetoothAdapter adapter;

    public BluetoothHelper(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public static void cancelDiscovery(Context context) {
        // Cancels only while a scan is running; a SecurityException inside isDiscovering already
        // yields false and its own toast, so the cancel is skipped.
        if (isDiscovering(context)) {
            try {
                adapter.cancelDiscovery();
            } catch (SecurityException ignore) {
                logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_SCAN SecurityException", Thread.currentThread().getStackTrace());
                showPermissionDeniedToast(context);
            }
        }
    }

    /**
     * Checks either the fine or the coarse permission, not both; a null context counts as denied
     * through PermissionHelper.
     */
    public static boolean hasLocationPermission(Context context, boolean fineLocation) {

        boolean granted;

        if (fineLocation) {
            granted = PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = PermissionHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    public static boolean hasBluetoothConnectPermission(Context context) {

        // BLUETOOTH_CONNECT is only checked from API level S; below it the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PermissionHelper.checkPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    public static boolean isLocationReady(Context context) {

        // Only on API 30 the fine location permission and an enabled GPS provider are required
        final boolean isAndroid11 = Build.VERSION.SDK_INT == Build.VERSION_CODES.R;

        // For example, on API 30 with fine location granted but GPS off, this returns false and
        // startDiscovery opens location settings.
        if (isAndroid11) {

            if (hasLocationPermission(context, true)) {

                final LocationManager locationManager = (LocationManager)
                        context.getSystemService(Context.LOCATION_SERVICE);

                return locationManager != null &&
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                return false;
            }

        } else {

            return true;
        }
    }

    public static boolean isDiscovering(Context context) {

        // A SecurityException here is reported and treated as not discovering, which lets
        // startDiscovery go on to try a scan.
        try {
            return adapter.isDiscovering();
        } catch (SecurityException ignore) {
            logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_SCAN SecurityException", Thread.currentThread().getStackTrace());
            showPermissionDeniedToast(context);
        }

        return false;
    }

    public static void logStackTrace(String message, StackTraceElement[] stackTraceElements) {

        // Element 2 is taken as the caller's line; a shorter trace logs the message with an empty
        // suffix.
        final String line = (stackTraceElements.length > 2) ? stackTraceElements[2].toString() : "";

        Log.i("BluetoothHelperAfr", message + " " + line);
    }

    public static void showLocationPermissionDialog(Activity activity, boolean fineLocation) {

        if (hasBluetoothConnectPermission(activity)) {

            // Check if we have BLUETOOTH_SCAN permission
            final boolean bluetoothScanPermissionOk = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    PermissionHelper.checkPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED);

            if (bluetoothScanPermissionOk) {

                // The dialog cannot be cancelled, so the user must press OK, whose listener asks
                // for the fine or coarse location permission.
                new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.dialog_android_6_requirement)
                        .setCancelable(false)
                        .setNeutralButton(android.R.string.ok,
                                new LocationPermissionListener(activity, fineLocation))
                        .show();

                return;
            }
        }

        // Reached when BLUETOOTH_CONNECT or BLUETOOTH_SCAN is missing, in which case no dialog
        // appears.
        showPermissionDeniedToast(activity);
    }

    public static void showPermissionDeniedToast(Context context) {
        Toast.makeText(context, context.getString(R.string.message_user_not_granted_bluetooth_permission), Toast.LENGTH_LONG).show();
    }

    public static void startDiscovery(Activity activity) {

        // From API 30 fine location is checked and requested, below it coarse.
        final boolean isAndroid11OrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

        if (hasLocationPermission(activity, isAndroid11OrNewer)) {

            if (!isDiscovering(activity)) {

                if (hasLocationPermission(activity, isAndroid11OrNewer)) {

                    if (isLocationReady(activity)) {

                        try {
                            adapter.startDiscovery();

                        } catch (SecurityException ignore) {
                            logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_SCAN SecurityException", Thread.currentThread().getStackTrace());
                            showPermissionDeniedToast(activity);
                        }

                    } else {

                        // Opens location settings under request code 1 so the user can enable GPS
                        // before trying again.
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, 1, null);
                    }
                } else {
                    showLocationPermissionDialog(activity, isAndroid11OrNewer);
                }
            }
        } else {

            // Uses request code 5, the same as LocationPermissionListener.
            if (isAndroid11OrNewer) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
            }
        }
    }
}
