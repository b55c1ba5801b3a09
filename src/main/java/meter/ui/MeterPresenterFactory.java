/*
 * Builds the meter page's presenter from five providers: app events, the application, the meter
 * type subject, the sensor presenter and the main scheduler. Construction only stores the
 * providers, and each get call reads all five and returns a new MeterPresenter.
 */
package meter.ui;

import javax.inject.Provider;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.Subject;

import app.inject.InstanceProvider;
import app.main.AppEvent;
import app.main.MeterType;
import app.sensor.SensorPresenter;

import com.mirerio.afrmobile.application.MainApplication;

/** Builds the meter page's presenter from the main screen's providers. */
public final class MeterPresenterFactory implements InstanceProvider<MeterController.MeterPresenter> {
    /**
     * The event and meter type providers are typed here as Observable and Subject, which is wider
     * than the PublishSubject and BehaviorSubject that the plot factory takes.
     */
    public final Provider<Observable<AppEvent>> appSubject;
    public final Provider<MainApplication> application;
    public final Provider<Subject<MeterType>> meterTypeSubject;
    public final Provider<SensorPresenter> afrDataInterpreter;
    public final Provider<Scheduler> mainScheduler;

    public MeterPresenterFactory(Provider appSubject, Provider application, Provider meterTypeSubject, Provider afrDataInterpreter, Provider mainScheduler) {
        this.appSubject = appSubject;
        this.application = application;
        this.meterTypeSubject = meterTypeSubject;
        this.afrDataInterpreter = afrDataInterpreter;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public final MeterController.MeterPresenter get() {
        return new MeterController.MeterPresenter(appSubject.get(), application.get(), meterTypeSubject.get(), afrDataInterpreter.get(), mainScheduler.get());
    }
}
