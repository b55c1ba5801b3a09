/*
 * Builds the plot page's presenter from five providers: the app event subject, the application,
 * the meter type subject, the sensor presenter and the main scheduler. Construction only stores
 * the providers, and each get call reads all five and passes them to a new PlotPresenter, so every
 * call yields a fresh presenter.
 */
package app.plot;

import javax.inject.Provider;

import io.reactivex.Scheduler;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import app.inject.InstanceProvider;
import app.main.AppEvent;
import app.main.MeterType;
import app.sensor.SensorPresenter;

import com.mirerio.afrmobile.application.MainApplication;

/** Builds the plot page's presenter from the main screen's providers. */
public final class PlotPresenterFactory implements InstanceProvider<PlotController.PlotPresenter> {
    public final Provider<PublishSubject<AppEvent>> appSubject;
    public final Provider<MainApplication> application;
    public final Provider<BehaviorSubject<MeterType>> meterTypeSubject;
    public final Provider<SensorPresenter> afrDataInterpreter;
    public final Provider<Scheduler> mainScheduler;

    public PlotPresenterFactory(Provider appSubject, Provider application, Provider meterTypeSubject, Provider afrDataInterpreter, Provider mainScheduler) {
        this.appSubject = appSubject;
        this.application = application;
        this.meterTypeSubject = meterTypeSubject;
        this.afrDataInterpreter = afrDataInterpreter;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public final PlotController.PlotPresenter get() {
        // The argument order must match the presenter constructor, and the raw Provider parameters
        // are cast to their element types only at this call.
        return new PlotController.PlotPresenter(appSubject.get(), application.get(), meterTypeSubject.get(), afrDataInterpreter.get(), mainScheduler.get());
    }
}
