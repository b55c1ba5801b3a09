package app.di;

import android.content.Context;

import app.dte.link.AddressSource;
import app.dte.link.TransportSwitcher;
import app.pairing.BluetoothProvider;

public final class ManagerFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<Context> context;
    public final javax.inject.Provider<AddressSource> config;
    public final javax.inject.Provider<io.reactivex.Scheduler> scheduler;
    public final javax.inject.Provider<BluetoothProvider> deviceProvider;

    public ManagerFactory(
            javax.inject.Provider<Context> context,
            javax.inject.Provider<AddressSource> config,
            javax.inject.Provider<io.reactivex.Scheduler> scheduler,
            javax.inject.Provider<BluetoothProvider> deviceProvider) {
        this.context = context;
        this.config = config;
        this.scheduler = scheduler;
        this.deviceProvider = deviceProvider;
    }

    @Override
    public final Object get() {
        Context context = this.context.get();
        AddressSource config = this.config.get();
        io.reactivex.Scheduler scheduler = this.scheduler.get();
        BluetoothProvider deviceProvider = this.deviceProvider.get();
        return new TransportSwitcher(context, deviceProvider, config, scheduler);
    }
}
