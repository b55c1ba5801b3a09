package app.di;

import android.content.Context;

import app.device.DeviceSubjects;
import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.sensor.SensorPresenter;
import app.settings.AppSettings;

public final class ReporterFactory implements c3.b_2 {

    public final w3.a_2<AddressSource> config;
    public final w3.a_2<TransportProvider> session;
    public final w3.a_2<DeviceSubjects> settings;
    public final w3.a_2<d3.l_2> ioScheduler;
    public final w3.a_2<d3.l_2> computeScheduler;
    public final w3.a_2<d3.l_2> mainScheduler;
    public final w3.a_2<Context> appContext;

    public ReporterFactory(
            w3.a_2 config,
            w3.a_2 session,
            w3.a_2 settings,
            w3.a_2 ioScheduler,
            w3.a_2 computeScheduler,
            AppModule mainScheduler,
            w3.a_2 appContext) {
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
                AppSettings.fromContext(appContext.get())
                );
    }
}
