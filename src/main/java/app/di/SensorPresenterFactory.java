/*
 * Holds one provider for each SensorPresenter dependency. Each get() resolves all of them and
 * builds a new presenter. The settings argument is not injected directly; it comes from
 * AppSettings.getInstance applied to the resolved application context.
 */
package app.di;

import android.content.Context;

import app.device.DeviceSubjects;
import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.sensor.SensorPresenter;
import app.settings.AppSettings;

public final class SensorPresenterFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> addressSource;
    public final javax.inject.Provider<TransportProvider> transportProvider;
    public final javax.inject.Provider<DeviceSubjects> subjects;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler;
    public final javax.inject.Provider<Context> appContext;

    /**
     * The raw Provider parameters go into typed fields without a check. A provider that returns
     * the wrong type only fails with a ClassCastException inside get(), not here.
     */
    public SensorPresenterFactory(
            javax.inject.Provider addressSource,
            javax.inject.Provider transportProvider,
            javax.inject.Provider subjects,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            SchedulerProvider mainScheduler,
            javax.inject.Provider appContext) {
        this.addressSource = addressSource;
        this.transportProvider = transportProvider;
        this.subjects = subjects;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.mainScheduler = mainScheduler;
        this.appContext = appContext;
    }

    @Override
    public final Object get() {
        // Every provider's get() runs once per presenter, left to right in this order. Whether the
        // instances are shared depends on those providers.
        return new SensorPresenter(
                addressSource.get(),
                transportProvider.get(),
                subjects.get(),
                ioScheduler.get(),
                computeScheduler.get(),
                mainScheduler.get(),
                AppSettings.getInstance(appContext.get())
                );
    }
}
