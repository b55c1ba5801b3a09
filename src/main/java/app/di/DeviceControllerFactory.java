/*
 * Builds a new DeviceController on every get() from nine providers, among them the one for the
 * DeviceConnection it wraps, resolving each provider once per call. All constructor parameters are
 * raw Providers. A provider of the wrong type is therefore only caught by a ClassCastException,
 * when get() assigns its result to a typed local.
 */
package app.di;

import java.util.List;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceController;
import app.device.DeviceSubjects;
import app.device.DeviceConnection;
import app.version.AppVersion;

public final class DeviceControllerFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> addressSource;
    public final javax.inject.Provider<TransportProvider> transportProvider;
    public final javax.inject.Provider<DeviceSubjects> subjects;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler;
    public final javax.inject.Provider<AppVersion> appVersion;
    public final javax.inject.Provider<List<Integer>> supportedIds;
    public final javax.inject.Provider<DeviceConnection> deviceConnection;

    /**
     * Parameters are assigned to fields by position, so callers must pass them in this order;
     * mainScheduler is the only one typed SchedulerProvider.
     */
    public DeviceControllerFactory(
            javax.inject.Provider addressSource,
            javax.inject.Provider transportProvider,
            javax.inject.Provider subjects,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            SchedulerProvider mainScheduler,
            javax.inject.Provider appVersion,
            javax.inject.Provider supportedIds,
            javax.inject.Provider deviceConnection) {
        this.addressSource = addressSource;
        this.transportProvider = transportProvider;
        this.subjects = subjects;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.mainScheduler = mainScheduler;
        this.appVersion = appVersion;
        this.supportedIds = supportedIds;
        this.deviceConnection = deviceConnection;
    }

    @Override
    public final Object get() {
        AddressSource addressSource = this.addressSource.get();
        TransportProvider transportProvider = this.transportProvider.get();
        DeviceSubjects subjects = this.subjects.get();
        io.reactivex.Scheduler ioScheduler = this.ioScheduler.get();
        io.reactivex.Scheduler computeScheduler = this.computeScheduler.get();
        // Resolved but not passed to the controller
        this.mainScheduler.get();
        AppVersion appVersion = this.appVersion.get();
        List<Integer> supportedIds = this.supportedIds.get();
        // deviceConnection goes fourth to the controller, after subjects and ahead of appVersion
        // and the schedulers, so the positional order differs from the order of resolution here.
        DeviceConnection deviceConnection = this.deviceConnection.get();
        // The controller takes transportProvider before addressSource, the reverse of the field
        // order. Keep that order when editing, since both are passed positionally.
        return new DeviceController(
                transportProvider,
                addressSource,
                subjects,
                deviceConnection,
                appVersion,
                ioScheduler,
                computeScheduler,
                supportedIds);
    }
}
