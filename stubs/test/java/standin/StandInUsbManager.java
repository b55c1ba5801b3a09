/*
 * Test shadow of UsbManager (stand-in side of the USB link): as Robolectric's ShadowUsbManager,
 * and it hands each connection the app opens to the SensorInterface set in `device`.
 */
package standin;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class StandInUsbManager extends ShadowUsbManager {
    public static volatile SensorInterface device;

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice usbDevice) {
        UsbDeviceConnection connection = super.openDevice(usbDevice);
        if (device != null && connection != null) {
            device.serve(connection);
        }
        return connection;
    }
}
