/*
 * Test shadow of BluetoothDevice (stand-in side of the Bluetooth link): as Robolectric's
 * ShadowBluetoothDevice, but each RFCOMM socket the app asks for is a fresh one, handed to the
 * SensorInterface set in `device` (Robolectric's hands out one socket for the whole run).
 */
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class StandInBluetoothDevice extends ShadowBluetoothDevice {
    public static volatile SensorInterface device;

    /**
     * The uuid is ignored, unlike Android, whose socket targets that service.
     */
    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        ReflectionHelpers.callInstanceMethod(ShadowBluetoothDevice.class, this, "checkForBluetoothConnectPermission");
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (device != null) {
            device.serve(socket);
        }
        return socket;
    }
}
