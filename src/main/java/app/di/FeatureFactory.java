package app.di;

import java.util.List;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceController;
import app.device.DeviceSubjects;
import app.device.DeviceConnection;
import app.version.AppVersion;

public final class FeatureFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> config;
    public final javax.inject.Provider<TransportProvider> session;
    public final javax.inject.Provider<DeviceSubjects> settings;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> schedulers;
    public final javax.inject.Provider<AppVersion> appInfo;
    public final javax.inject.Provider<List<Integer>> intervals;
    public final javax.inject.Provider<DeviceConnection> connections;

    public FeatureFactory(
            javax.inject.Provider config,
            javax.inject.Provider session,
            javax.inject.Provider settings,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            AppModuleProvider schedulers,
            javax.inject.Provider appInfo,
            javax.inject.Provider intervals,
            javax.inject.Provider connections) {
        this.config = config;
        this.session = session;
        this.settings = settings;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.schedulers = schedulers;
        this.appInfo = appInfo;
        this.intervals = intervals;
        this.connections = connections;
    }

    @Override
    public final Object get() {
        AddressSource config = this.config.get();
        TransportProvider session = this.session.get();
        DeviceSubjects settings = this.settings.get();
        io.reactivex.Scheduler ioScheduler = this.ioScheduler.get();
        io.reactivex.Scheduler computeScheduler = this.computeScheduler.get();
        // Resolved but not passed to the controller
        this.schedulers.get();
        AppVersion appInfo = this.appInfo.get();
        List<Integer> intervals = this.intervals.get();
        DeviceConnection connections = this.connections.get();
        // The controller takes session before config, the reverse of the field order. Keep that
        // order when editing, since both are passed positionally.
        return new DeviceController(
                session,
                config,
                settings,
                connections,
                appInfo,
                ioScheduler,
                computeScheduler,
                intervals);
    }
}
