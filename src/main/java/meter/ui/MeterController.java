/*
 * Drives a single gauge screen from three reactive streams: app-wide events, meter-type changes
 * and sensor readings. All three are observed on the main scheduler and routed through
 * MeterEventHandler by kind. The presenter keeps the selected MeterType, starting at LAMBDA, and
 * uses it both to configure the gauge's title and text and to choose which sensor value
 * updateGauge shows. The app-event subscription lasts for the presenter's lifetime, while the
 * other two follow attachView and detachView. setMeterType reconfigures the gauge, zeroes it on an
 * actual type change, then calls updateGauge.
 */
package meter.ui;

import app.layout.Layout;
import app.main.AppEvent;
import app.main.MeterType;
import app.mvp.BaseController;
import app.mvp.BasePresenter;
import app.sensor.SensorPresenter;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;
import com.mirerio.afrmobile.ui.controller.main.meter.MeterView;
import com.mirerio.afrmobile.views.GaugeView;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;
import java.util.TreeMap;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import ui.settings.SettingsController;
import app.settings.AppSettings;

@Layout(R.layout.controller_meter)
public final class MeterController extends BaseController<MeterController.MeterPresenter, MeterView> {

    /**
     * Holds the state that lives apart from any view: the selected meter type, the settings
     * fetched at construction, and the subscriptions whose lifetimes attachView, detachView and
     * release manage.
     */
    public static final class MeterPresenter extends BasePresenter<MeterView> {
        public final SensorPresenter afrDataInterpreter;
        public Disposable sensorSubscription;
        public final MainApplication mainApplication;
        public final Disposable appSubscription;
        public Disposable meterTypeSubscription;
        public final Scheduler mainScheduler;
        /**
         * The selected meter type. Its ordinal (0, 1 or 2) picks both the gauge's title and text
         * and the sensor value that updateGauge shows.
         */
        public MeterType meterType;
        public final Subject<MeterType> meterTypeSubject;
        public final AppSettings settings;

        public MeterPresenter(Observable<AppEvent> appSubject, MainApplication mainApplication, Subject<MeterType> meterTypeSubject, SensorPresenter afrDataInterpreter, Scheduler mainScheduler) {
            Intrinsics.checkNotNullParameter(appSubject, "appSubject");
            Intrinsics.checkNotNullParameter(mainApplication, "mainApplication");
            Intrinsics.checkNotNullParameter(meterTypeSubject, "meterTypeSubject");
            Intrinsics.checkNotNullParameter(afrDataInterpreter, "afrDataInterpreter");
            Intrinsics.checkNotNullParameter(mainScheduler, "mainScheduler");
            this.mainApplication = mainApplication;
            this.meterTypeSubject = meterTypeSubject;
            this.afrDataInterpreter = afrDataInterpreter;
            this.mainScheduler = mainScheduler;
            // Settings are fetched once here, and setMeterType queries the fuel type and the
            // inverted_colors flag from this instance on every call.
            this.settings = AppSettings.getInstance(mainApplication);
            this.meterType = MeterType.LAMBDA;
            // This subscription lives for the presenter's whole life and is released only in
            // release, not when the view is unbound.
            this.appSubscription = appSubject.observeOn(this.mainScheduler).subscribe(new MeterEventHandler(this, 0));
        }

        @Override
        public void attachView(MeterView view) {
            super.attachView(view);
            Observable<MeterType> meterTypeStream = this.meterTypeSubject;
            Scheduler scheduler = this.mainScheduler;
            // The meter-type and sensor subscriptions exist only while a view is bound, and
            // detachView disposes them.
            this.meterTypeSubscription = meterTypeStream.observeOn(scheduler).subscribe(new MeterEventHandler(this, 1));
            // The sensor items themselves are ignored: each one only triggers updateGauge, which
            // reads the latest value from afrDataInterpreter.
            this.sensorSubscription = this.afrDataInterpreter.events.observeOn(scheduler).subscribe(new MeterEventHandler(this, 2));
            // The gauge is drawn right away, so it shows the current reading without waiting for
            // the first sensor event.
            updateGauge();
        }

        @Override
        public void release() {
            // Only the app-event subscription is disposed here, because the view-scoped
            // subscriptions are disposed in detachView.
            Disposable subscription = this.appSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
        }

        @Override
        public void detachView(MeterView view) {
            // Both view-scoped subscriptions are released before super.detachView, so that no
            // handler runs against a view that is being detached.
            Disposable meterTypeSubscription = this.meterTypeSubscription;
            if (meterTypeSubscription != null) {
                meterTypeSubscription.dispose();
            }
            Disposable sensorSubscription = this.sensorSubscription;
            if (sensorSubscription != null) {
                sensorSubscription.dispose();
            }
            super.detachView(view);
        }

        // Shows the current sensor reading for the selected meter type.
        public final void updateGauge() {
            // Ordinal 0 shows state.lambda, ordinal 1 shows state.o2 and ordinal 2 shows getAfr().
            // Any other ordinal returns without touching the gauge.
            int ordinal = this.meterType.ordinal();
            SensorPresenter sensorPresenter = this.afrDataInterpreter;
            GaugeView gaugeView;
            float value;
            // Each branch returns early when there is no bound view or no cached gauge, so this
            // method is safe to call before attachView.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    MeterView meterView = (MeterView) this.view;
                    if (meterView == null) {
                        return;
                    }
                    gaugeView = (GaugeView) meterView.findCachedView(R.id.meterView);
                    if (gaugeView == null) {
                        return;
                    }
                    value = sensorPresenter.getAfr();
                } else {
                    MeterView meterView = (MeterView) this.view;
                    if (meterView == null) {
                        return;
                    }
                    gaugeView = (GaugeView) meterView.findCachedView(R.id.meterView);
                    if (gaugeView == null) {
                        return;
                    }
                    value = Float.valueOf(sensorPresenter.state.o2);
                }
            } else {
                MeterView meterView = (MeterView) this.view;
                if (meterView == null) {
                    return;
                }
                gaugeView = (GaugeView) meterView.findCachedView(R.id.meterView);
                if (gaugeView == null) {
                    return;
                }
                value = Float.valueOf(sensorPresenter.state.lambda);
            }
            gaugeView.setValue(value, false);
        }

        public final void setMeterType(MeterType newType) {
            // First pass: the gauge is configured with a title for the new type ("Lambda" for 0,
            // "O2" for 1, "AFR" for 2), together with the fuel type and the inverted_colors
            // preference, which defaults to false.
            int ordinal = newType.ordinal();
            // "O2" is the default label and is kept for ordinal 1; ordinal 0 overrides it with
            // "Lambda" and ordinal 2 with a fuel-dependent label.
            String label = "O2";
            AppSettings appSettings = this.settings;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        MeterView meterView = (MeterView) this.view;
                        if (meterView != null) {
                            GaugeView gaugeView = (GaugeView) meterView.findCachedView(R.id.meterView);
                            if (gaugeView != null) {
                                gaugeView.configure("AFR", appSettings.getFuelType(), appSettings.preferences.getBoolean("inverted_colors", false));
                            }
                        }
                    }
                } else {
                    MeterView meterView2 = (MeterView) this.view;
                    if (meterView2 != null) {
                        GaugeView gaugeView = (GaugeView) meterView2.findCachedView(R.id.meterView);
                        if (gaugeView != null) {
                            gaugeView.configure("O2", appSettings.getFuelType(), appSettings.preferences.getBoolean("inverted_colors", false));
                        }
                    }
                }
            } else {
                MeterView meterView3 = (MeterView) this.view;
                if (meterView3 != null) {
                    GaugeView gaugeView = (GaugeView) meterView3.findCachedView(R.id.meterView);
                    if (gaugeView != null) {
                        gaugeView.configure("Lambda", appSettings.getFuelType(), appSettings.preferences.getBoolean("inverted_colors", false));
                    }
                }
            }
            // Second pass: the gauge text is set. An ordinal outside 0 to 2 throws
            // NoWhenBranchMatchedException here, but only when a view and a cached gauge are
            // present; otherwise the whole block is skipped.
            MeterView meterView = (MeterView) this.view;
            if (meterView != null) {
                GaugeView gaugeView = (GaugeView) meterView.findCachedView(R.id.meterView);
                if (gaugeView != null) {
                    int fuelType = appSettings.getFuelType();
                    int ordinal2 = newType.ordinal();
                    if (ordinal2 != 0) {
                        if (ordinal2 != 1) {
                            if (ordinal2 != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            TreeMap<Integer, Integer> labelTable = SettingsController.fuelNameIds;
                            label = SettingsController.FuelTypeLabels.labelFor(this.mainApplication, fuelType);
                        }
                    } else {
                        label = "Lambda";
                    }
                    gaugeView.setText(label);
                }
            }
            // The new type is stored before the reset and the updateGauge call, so that
            // updateGauge reads the new type rather than the old one.
            MeterType previousType = this.meterType;
            this.meterType = newType;
            // The gauge is zeroed only on a real change. Re-applying the same type, as the
            // app-event handler does, keeps the value already shown.
            if (newType != previousType) {
                MeterView meterView4 = (MeterView) this.view;
                if (meterView4 != null) {
                    GaugeView gaugeView = (GaugeView) meterView4.findCachedView(R.id.meterView);
                    if (gaugeView != null) {
                        gaugeView.setValue(0.0f, true);
                    }
                }
            }
            // Redraws the gauge with the value for the new type. With no bound view this does
            // nothing.
            updateGauge();
        }

        // Maps enum ordinals to switch branches.
        public static final class WhenMappings {
            /**
             * Converts an enum ordinal into a case number for MeterEventHandler's switch.
             */
            public static final int[] $EnumSwitchMapping$0;

            static {
                // Only AppEvent ordinal 0 maps to case 1. Every other ordinal stays 0 and falls to
                // the default branch, which ignores the event.
                int[] appEventMapping = new int[AppEvent.values().length];
                appEventMapping[0] = 1;
                $EnumSwitchMapping$0 = appEventMapping;
                int[] meterTypeMapping = new int[MeterType.values().length];
                meterTypeMapping[0] = 1;
                meterTypeMapping[2] = 2;
                meterTypeMapping[1] = 3;
            }
        }
    }
}
