/*
 * Connects over an RFCOMM serial socket to the bonded device the provider gives, and exchanges
 * bytes through the socket's streams. open must succeed before write and read, which report a
 * missing stream as a ChannelException. isOpen is true only while a connected socket is held, and
 * a failed open or a close clears it.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.pairing.BluetoothProvider;
import channel.Channel;
import errors.ChannelException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Channel over an RFCOMM (serial port profile) socket to the bonded device that the provider
 * gives.
 */
public final class BluetoothChannel implements Channel {
    /**
     * The well-known Serial Port Profile UUID, by which the device's serial service is looked up.
     */
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final BluetoothProvider provider;
    public final BluetoothAdapter adapter;
    public BluetoothSocket socket;
    public InputStream input;
    public OutputStream output;

    public BluetoothChannel(BluetoothProvider provider, BluetoothAdapter adapter) {
        this.provider = provider;
        this.adapter = adapter;
    }

    @Override
    public void open() throws ChannelException {
        if (adapter == null || !adapter.isEnabled()) {
            throw new ChannelException("Bluetooth is off or absent");
        }
        BluetoothDevice device = provider.getBondedDevice();
        if (device == null) {
            throw new ChannelException("No bonded device");
        }
        try {
            // Discovery is cancelled first because an ongoing scan slows down RFCOMM connections.
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException | SecurityException e) {
            // close releases a half-made socket so the next open starts anew; the cause is kept in
            // the thrown exception.
            close();
            throw new ChannelException(e);
        }
    }

    @Override
    public boolean isOpen() {
        return socket != null && socket.isConnected();
    }

    @Override
    public void close() {
        // Clearing the field first makes a repeated close do nothing; errors on close are dropped.
        BluetoothSocket socket = this.socket;
        this.socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void write(byte[] data) throws ChannelException {
        try {
            output.write(data);
            output.flush();
        } catch (IOException | NullPointerException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public int read(byte[] into) throws ChannelException {
        try {
            // Only what has arrived is read, so the reader never blocks past a disconnect.
            int available = input.available();
            // Example: with 100 bytes waiting and a 64-byte array, at most 64 are read and the
            // rest stays for the next call.
            return available > 0 ? input.read(into, 0, Math.min(available, into.length)) : 0;
        } catch (IOException | NullPointerException e) {
            throw new ChannelException(e);
        }
    }
}
