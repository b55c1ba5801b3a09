/*
 * Stand-in for the USB serial driver library that the app was built with (a repackaged USB
 * serial driver no registry serves). Own code, only the members the app calls: finds attached
 * USB CDC ACM serial devices through Android's UsbManager.
 */
package com.mirerio.dte.communication.usb.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public final class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    /** One driver for each attached device that has a CDC data interface. */
    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    drivers.add(new UsbSerialDriver(device));
                    break;
                }
            }
        }
        return drivers;
    }
}
