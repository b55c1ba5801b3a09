package app.di;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceSubjects;
import app.device2.DeviceConnection;

public final class ConnectionFactory implements c3.b_2 {

    public final w3.a_2<AddressSource> config;
    public final w3.a_2<TransportProvider> session;
    public final w3.a_2<DeviceSubjects> settings;
    public final w3.a_2<d3.l_2> ioScheduler;
    public final w3.a_2<d3.l_2> computeScheduler;
    public final w3.a_2<d3.l_2> schedulers;

    public ConnectionFactory(
            w3.a_2 config,
            w3.a_2 session,
            w3.a_2 settings,
            w3.a_2 ioScheduler,
            w3.a_2 computeScheduler,
            AppModule schedulers) {
        this.config = config;
        this.session = session;
        this.settings = settings;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.schedulers = schedulers;
    }

    @Override
    public final Object get() {
        return new DeviceConnection(
                config.get(),
                session.get(),
                settings.get(),
                ioScheduler.get(),
                computeScheduler.get(),
                schedulers.get());
    }
}
