/*
 * Dialog click handler that requests either the fine or the coarse location permission for the
 * stored activity, using request code 5 like BluetoothHelper.startDiscovery.
 */
package app.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;
public final class LocationPermissionListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final boolean fineLocation;

    public LocationPermissionListener(Activity activity, boolean fineLocation) {
        this.activity = activity;
        this.fineLocation = fineLocation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The which argument is ignored, so any button makes the same request.
        if (fineLocation) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
        }

    }
}
