/*
 * Stand-in for the USB serial driver library (see UsbSerialProber): the serial port of a USB CDC
 * ACM device, over UsbDeviceConnection. Writes are bulk transfers to the OUT endpoint; reads queue
 * a UsbRequest of one packet on the IN endpoint and wait for it.
 */
package com.mirerio.dte.communication.usb.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class UsbSerialPort {
    public static final int PARITY_NONE = 0;

    private final UsbSerialDriver driver;
    private UsbDeviceConnection connection;
    private int controlIndex;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private UsbRequest readRequest;

    UsbSerialPort(UsbSerialDriver driver) {
        this.driver = driver;
    }

    public UsbSerialDriver getDriver() {
        return driver;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        UsbDevice device = driver.getDevice();
        UsbInterface data = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlIndex = usbInterface.getId();
            } else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                data = usbInterface;
            }
        }
        if (data == null || !connection.claimInterface(data, true)) {
            throw new IOException("Cannot claim the CDC data interface");
        }
        for (int i = 0; i < data.getEndpointCount(); i++) {
            UsbEndpoint endpoint = data.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
        }
        if (readEndpoint == null || writeEndpoint == null) {
            throw new IOException("No bulk endpoints");
        }
        readRequest = new UsbRequest();
        if (!readRequest.initialize(connection, readEndpoint)) {
            throw new IOException("Cannot read from the IN endpoint");
        }
        this.connection = connection;
    }

    /** CDC SET_LINE_CODING: baud rate, stop bits (1 = one), parity, data bits. */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // Only stopBits 2 becomes 2 here, and every other value goes out as 0, so 1.5 stop bits
        // (3) become one. The library's CDC ACM port sends 1 for 1.5 and throws
        // IllegalArgumentException on stop, parity or data bit values it does not know, whereas
        // this stub passes them unchecked.
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        if (connection.controlTransfer(0x21, 0x20, 0, controlIndex, coding, coding.length, 5000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }

    public int write(byte[] data, int timeoutMillis) throws IOException {
        int count = connection.bulkTransfer(writeEndpoint, data, data.length, timeoutMillis);
        if (count < 0) {
            throw new IOException("Write failed");
        }
        return count;
    }

    /** Waits for the next packet and copies it into dest; returns its length. */
    public int read(byte[] dest) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(Math.min(dest.length, readEndpoint.getMaxPacketSize()));
        if (!readRequest.queue(packet) || connection.requestWait() != readRequest) {
            throw new IOException("Read failed");
        }
        int count = packet.position();
        packet.flip();
        packet.get(dest, 0, count);
        return count;
    }

    public void close() throws IOException {
        if (readRequest != null) {
            readRequest.cancel();
            readRequest.close();
        }
        if (connection != null) {
            connection.close();
        }
        connection = null;
        readRequest = null;
    }
}
