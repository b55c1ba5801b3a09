/*
 * Builds a new DeviceConnection on every get() from six providers resolved at that moment, so each
 * connection gets whatever its providers return then. The constructor stores the raw providers by
 * position.
 */
package app.di;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceSubjects;
import app.device.DeviceConnection;

public final class DeviceConnectionFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> addressSource;
    public final javax.inject.Provider<TransportProvider> transportProvider;
    public final javax.inject.Provider<DeviceSubjects> subjects;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler;

    /**
     * The main scheduler comes as a SchedulerProvider, whose get() runs createScheduler each time,
     * so every DeviceConnection gets a scheduler chosen by that provider's kind.
     */
    public DeviceConnectionFactory(
            javax.inject.Provider addressSource,
            javax.inject.Provider transportProvider,
            javax.inject.Provider subjects,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            SchedulerProvider mainScheduler) {
        this.addressSource = addressSource;
        this.transportProvider = transportProvider;
        this.subjects = subjects;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public final Object get() {
        // Providers are called in argument order, addressSource first and mainScheduler last.
        return new DeviceConnection(
                addressSource.get(),
                transportProvider.get(),
                subjects.get(),
                ioScheduler.get(),
                computeScheduler.get(),
                mainScheduler.get());
    }
}
