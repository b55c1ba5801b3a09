/*
 * Implements Channel over a USB serial port: open() takes the first port of the first driver the
 * default prober finds, checks permission, opens the device and sets 57600 baud, 8 data bits, 1
 * stop bit, no parity. The port field is the open state: isOpen() tests it for null and close()
 * clears it. write() and read() turn I/O failures, or a null port, into ChannelException.
 */
package usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.mirerio.dte.communication.usb.usbserial.driver.UsbSerialDriver;
import com.mirerio.dte.communication.usb.usbserial.driver.UsbSerialPort;
import com.mirerio.dte.communication.usb.usbserial.driver.UsbSerialProber;

import app.usb.UsbPermissionException;
import channel.Channel;
import errors.ChannelException;
import java.io.IOException;
import java.util.List;

/**
 * Channel over the serial port of the first attached USB serial device, at 57600 baud, 8N1.
 */
public final class UsbChannel implements Channel {
    public final UsbManager usbManager;
    public UsbSerialPort port;

    public UsbChannel(UsbManager usbManager) {
        this.usbManager = usbManager;
    }

    @Override
    public void open() throws ChannelException {
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) {
            throw new ChannelException("No USB serial device");
        }
        // Only port 0 of driver 0 is used; any other attached devices are ignored.
        UsbSerialPort port = drivers.get(0).getPorts().get(0);
        // Missing permission raises UsbPermissionException, a different type from the
        // ChannelException of the other failures.
        if (!usbManager.hasPermission(port.getDriver().getDevice())) {
            throw new UsbPermissionException();
        }
        UsbDeviceConnection connection = usbManager.openDevice(port.getDriver().getDevice());
        if (connection == null) {
            throw new ChannelException("Cannot open the USB device");
        }
        try {
            port.open(connection);
            port.setParameters(57600, 8, 1, UsbSerialPort.PARITY_NONE);
        } catch (IOException e) {
            // The port is stored first so that close() finds and releases it; close() then sets
            // the field back to null, leaving the channel closed.
            this.port = port;
            close();
            throw new ChannelException(e);
        }
        this.port = port;
    }

    @Override
    public boolean isOpen() {
        return port != null;
    }

    @Override
    public void close() {
        // The field is read and cleared before closing, so isOpen() is false even if port.close()
        // throws, and a second close() does nothing.
        UsbSerialPort port = this.port;
        this.port = null;
        if (port != null) {
            try {
                port.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void write(byte[] data) throws ChannelException {
        try {
            port.write(data, 1000);
        } catch (IOException | NullPointerException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public int read(byte[] into) throws ChannelException {
        try {
            return port.read(into);
        } catch (IOException | RuntimeException e) {
            throw new ChannelException(e);
        }
    }
}
