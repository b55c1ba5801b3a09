package app.di;

import android.content.Context;

import app.device.DeviceSubjects;
import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.sensor.SensorPresenter;
import app.settings.AppSettings;

public final class ReporterFactory implements app.inject.InstanceProvider {

    public final javax.inject.Provider<AddressSource> config;
    public final javax.inject.Provider<TransportProvider> session;
    public final javax.inject.Provider<DeviceSubjects> settings;
    public final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> computeScheduler;
    public final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler;
    public final javax.inject.Provider<Context> appContext;

    public ReporterFactory(
            javax.inject.Provider config,
            javax.inject.Provider session,
            javax.inject.Provider settings,
            javax.inject.Provider ioScheduler,
            javax.inject.Provider computeScheduler,
            AppModuleProvider mainScheduler,
            javax.inject.Provider appContext) {
        this.config = config;
        this.session = session;
        this.settings = settings;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.mainScheduler = mainScheduler;
        this.appContext = appContext;
    }

    @Override
    public final Object get() {
        return new SensorPresenter(
                config.get(),
                session.get(),
                settings.get(),
                ioScheduler.get(),
                computeScheduler.get(),
                mainScheduler.get(),
                AppSettings.getInstance(appContext.get())
                );
    }
}
