/*
 * Reports whether the default serial prober finds at least one driver through the USB system
 * service, and turns any exception thrown during the lookup or the probe into false.
 */
package com.mirerio.dte.communication.usb.usbserial.util;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.mirerio.dte.communication.usb.usbserial.driver.UsbSerialProber;

import java.util.List;

public class USBHelper {
    public static boolean isUSBHostReady(Context context) {
        try {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            UsbSerialProber usbSerialProber = UsbSerialProber.getDefaultProber();
            List<?> drivers = usbSerialProber.findAllDrivers(usbManager);
            // An empty driver list means no supported serial device is attached and yields false.
            if(drivers.size() != 0)
                return true;
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }
}
