package app.pairing;

import android.bluetooth.BluetoothDevice;

/**
 * Gives the bonded device that the user chose, or null.
 */
public interface BluetoothProvider {
    /**
     * Null means no device is chosen; BluetoothChannel.open then throws ChannelException.
     */
    BluetoothDevice getBondedDevice();
}
