/*
 * Chooses between a USB serial and a Bluetooth ConnectionManager and follows USB attach and detach
 * broadcasts. Each manager is built on first use and kept, so switching back reuses its queue and
 * state subject. On every switch the new manager's state stream is subscribed, replacing the
 * previous subscription, and the chosen TransportType is emitted; stateSubject is exposed only
 * read-only through getStates().
 */
package app.dte.link;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.mirerio.dte.communication.usb.usbserial.driver.UsbSerialProber;

import app.util.AppGlobals;
import app.activity.ConsumerDispatcher;
import bluetooth.BluetoothChannel;
import app.pairing.BluetoothProvider;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import usb.UsbChannel;

public final class TransportSwitcher extends BroadcastReceiver implements TransportProvider {
    public static final int DEFAULT_MODE;

    public final AddressSource addressSource;
    public ConnectionSource currentManager;
    public final Scheduler scheduler;
    /**
     * Created without a default value, so subscribers receive nothing until a value is pushed into
     * it.
     */
    public final BehaviorSubject<ConnectionState> stateSubject = BehaviorSubject.create();
    /**
     * Starts as BLUETOOTH and receives the transport chosen on each switch.
     */
    public final Subject<TransportType> transport;
    public final UsbManager usbSystemManager;

    /**
     * Subscription to the current manager's states, replaced on each switch.
     */
    public Disposable subscription;
    public final BluetoothProvider bluetoothProvider;
    public ConnectionManager bluetoothManager;
    public ConnectionManager usbManager;

    static {
        DEFAULT_MODE = 0;
    }

    public TransportSwitcher(Context context, BluetoothProvider bluetoothProvider, AddressSource addressSource, Scheduler scheduler) {
        this.transport = BehaviorSubject.createDefault(TransportType.BLUETOOTH);
        this.bluetoothProvider = bluetoothProvider;
        this.addressSource = addressSource;
        this.scheduler = scheduler;
        this.usbSystemManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The receiver is registered here for these two actions only.
        context.registerReceiver(this, filter);
        boolean hasDevices = false;
        try {
            // A probe that throws counts as no device, so startup falls back to Bluetooth.
            if (UsbSerialProber.getDefaultProber().findAllDrivers(usbSystemManager).size() != 0) {
                hasDevices = true;
            }
        } catch (Exception ignored) {
        }
        // Both branches set currentManager, so it is non-null once the constructor returns.
        if (hasDevices) {
            useUsb();
        } else {
            useBluetooth();
        }
    }

    @Override // app.dte.link.TransportProvider
    public final ObservableHide getStates() {
        return new ObservableHide(this.stateSubject);
    }

    @Override // app.dte.link.TransportProvider
    public final ObservableJust getConnection() {
        // Wraps the current manager in a one-item observable; with no manager set it throws
        // NullPointerException instead.
        ConnectionSource connectionSource = this.currentManager;
        if (connectionSource != null) {
            return new ObservableJust(connectionSource);
        }
        throw new NullPointerException("The item is null");
    }


    public final void subscribe() {
        Disposable subscription = this.subscription;
        // The old subscription is disposed so only the current manager's states reach the
        // dispatcher.
        if (subscription != null && !subscription.isDisposed()) {
            this.subscription.dispose();
        }
        if (AppGlobals.debugMode) {
            Log.i("Set subscription", "BluetoothUSbClientProvider");
        }

        this.subscription = currentManager.getStates().subscribe(new ConsumerDispatcher(4, this));
    }


    public final void useBluetooth() {
        // The Bluetooth manager is created once with the default adapter and reused on later
        // switches.
        if (bluetoothManager == null) {
            BluetoothChannel bluetoothChannel = new BluetoothChannel(bluetoothProvider, BluetoothAdapter.getDefaultAdapter());
            bluetoothManager = new ConnectionManager(bluetoothChannel, addressSource, scheduler);
        }
        currentManager = bluetoothManager;
        subscribe();
        transport.onNext(TransportType.BLUETOOTH);
    }

    public final void useUsb() {
        if (usbManager == null) {
            usbManager = new ConnectionManager(new UsbChannel(usbSystemManager), addressSource, scheduler);
        }
        currentManager = usbManager;
        subscribe();
        transport.onNext(TransportType.USB);
    }

    /**
     * Attach switches to USB while a serial device is attached and detach switches to Bluetooth once
     * none is left. The switch does not connect or disconnect either manager.
     */
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The device list is probed before the action is checked, so an attach that finds no
        // serial driver, or a detach that leaves one, changes nothing.
        boolean serial = UsbSerialProber.getDefaultProber().findAllDrivers(usbSystemManager).size() != 0;
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) && serial) {
            useUsb();
        } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED) && !serial) {
            useBluetooth();
        }
    }
}
