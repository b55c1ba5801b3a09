package app.di;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceSubjects;
import app.device.DeviceConnection;

public final class ConnectionFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> config;
    public final javax.inject.Provider<TransportProvider> session;
    public final javax.inject.Provider<DeviceSubjects> settings;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> schedulers;

    public ConnectionFactory(
            javax.inject.Provider config,
            javax.inject.Provider session,
            javax.inject.Provider settings,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            AppModuleProvider schedulers) {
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
