/*
 * Builds a new TransportSwitcher on each get(), resolving the context, address source, scheduler
 * and Bluetooth provider once per call, in field order.
 */
package app.di;

import android.content.Context;

import app.dte.link.AddressSource;
import app.dte.link.TransportSwitcher;
import app.pairing.BluetoothProvider;

public final class TransportSwitcherFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<Context> context;
    public final javax.inject.Provider<AddressSource> addressSource;
    public final javax.inject.Provider<io.reactivex.Scheduler> scheduler;
    public final javax.inject.Provider<BluetoothProvider> bluetoothProvider;

    /**
     * The parameters here are typed, so a mismatched provider fails at compile time rather than
     * with a cast failure in get().
     */
    public TransportSwitcherFactory(
            javax.inject.Provider<Context> context,
            javax.inject.Provider<AddressSource> addressSource,
            javax.inject.Provider<io.reactivex.Scheduler> scheduler,
            javax.inject.Provider<BluetoothProvider> bluetoothProvider) {
        this.context = context;
        this.addressSource = addressSource;
        this.scheduler = scheduler;
        this.bluetoothProvider = bluetoothProvider;
    }

    @Override
    public final Object get() {
        Context context = this.context.get();
        AddressSource addressSource = this.addressSource.get();
        io.reactivex.Scheduler scheduler = this.scheduler.get();
        BluetoothProvider bluetoothProvider = this.bluetoothProvider.get();
        // The switcher takes bluetoothProvider second and addressSource third, unlike the field
        // order; both are passed by position, so keep this order when changing either side.
        return new TransportSwitcher(context, bluetoothProvider, addressSource, scheduler);
    }
}
