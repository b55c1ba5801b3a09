package app.di;

import android.content.Context;

import app.dte.link.AddressSource;
import app.dte.link.TransportSwitcher;
import app.pairing.BluetoothProvider;

public final class ManagerFactory implements c3.b_2 {

    public final w3.a_2<Context> context;
    public final w3.a_2<AddressSource> config;
    public final w3.a_2<d3.l_2> scheduler;
    public final w3.a_2<BluetoothProvider> deviceProvider;

    public ManagerFactory(
            w3.a_2<Context> context,
            w3.a_2<AddressSource> config,
            w3.a_2<d3.l_2> scheduler,
            w3.a_2<BluetoothProvider> deviceProvider) {
        this.context = context;
        this.config = config;
        this.scheduler = scheduler;
        this.deviceProvider = deviceProvider;
    }

    @Override
    public final Object get() {
        Context context = this.context.get();
        AddressSource config = this.config.get();
        d3.l_2 scheduler = this.scheduler.get();
        BluetoothProvider deviceProvider = this.deviceProvider.get();
        return new TransportSwitcher(context, deviceProvider, config, scheduler);
    }
}
