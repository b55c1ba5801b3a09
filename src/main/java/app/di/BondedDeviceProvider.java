/*
 * Looks up the bonded Bluetooth device whose address equals the one saved under "address" in the
 * private "bluetooth_model" preferences. It returns null when no bonded device matches, when the
 * connect permission is missing, or when the adapter query throws a SecurityException.
 */
package app.di;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.bluetooth.BluetoothHelper;
import app.pairing.BluetoothProvider;

public final class BondedDeviceProvider implements BluetoothProvider {

    public final Context context;

    public BondedDeviceProvider(Context context) {
        this.context = context;
    }

    @Override
    public final BluetoothDevice getBondedDevice() {
        if (context == null) throw new NullPointerException("Context is Null!");
        String address = context.getApplicationContext()
                .getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE)
                .getString("address", "");
        if (BluetoothHelper.hasBluetoothConnectPermission(context)) try {
            for (BluetoothDevice bondedDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (bondedDevice.getAddress().equals(address)) return bondedDevice;
            }
            // Returning here skips the toast: with permission held, an address that matches no
            // bonded device just gives null.
            return null;
        } catch (SecurityException e) {
            // After logging, control falls through to the same permission-denied toast that a
            // missing permission gets.
            BluetoothHelper.logStackTrace("REQUIRES_PERMISSION_BLUETOOTH_CONNECT SecurityException", Thread.currentThread().getStackTrace());
        }
        BluetoothHelper.showPermissionDeniedToast(context);
        return null;
    }
}
