/*
 * Builds the application's object graph by hand. The constructor turns the ComponentModules inputs
 * into provider fields, in dependency order. Nested builder classes are seeded with one controller
 * or activity, and build() returns an injector that assigns that target's fields from the outer
 * component's providers. The MainController subcomponent adds providers of its own and installs a
 * dispatching injector. That injector maps each controller class to a builder provider, whose
 * get() returns a fresh builder. Every inner class reads the outer instance's fields, so the
 * constructor must finish before any builder or injector is used.
 */
package app.di;

import android.content.Context;

import com.mirerio.afrmobile.activity.MainActivity;
import com.mirerio.afrmobile.application.MainApplication;

import app.activity.ActivityHolder;
import app.bluetooth.BluetoothController;
import app.bluetooth.BluetoothPresenterFactory;
import app.device.DeviceController;
import app.device.DeviceSubjects;
import app.device.DeviceConnection;
import app.inject.ConstantProvider;
import app.inject.SingletonProvider;
import app.main.AppEvent;
import app.main.AppEventObservableFactory;
import app.main.PaginatedAdapterFactory;
import app.main.InitialPageFactory;
import app.main.MainController;
import app.main.MainPresenterFactory;
import app.main.MeterSubjectFactory;
import app.main.MeterType;
import app.menu.MenuManager;
import app.plot.PlotController;
import app.plot.PlotPresenterFactory;
import app.sensor.SensorPresenter;
import bluetooth.settings.ui.BluetoothSettingsController;
import bluetooth.settings.ui.BluetoothSettingsPresenterFactory;
import app.dte.link.AddressSource;
import app.dte.link.TransportSwitcher;
import app.dte.link.TransportProvider;
import app.dialog.DialogQueue;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.AndroidInjector;
import app.ui.PaginatedAdapter;
import ui.settings.SettingsPresenterFactory;
import ui.settings.SettingsController;
import app.version.AppVersion;
import meter.ui.MeterController;
import meter.ui.MeterPresenterFactory;
import app.di.AppModule;
import app.toast.ToastHandler;
import javax.inject.Provider;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import svgmanager.SvgManager;
import com.squareup.leakcanary.RefWatcher;
import app.pairing.BluetoothProvider;
import status.StatusController;
import status.StatusPresenterFactory;
import io.reactivex.Scheduler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Raw Provider and AndroidInjector types are cast from Object throughout, and the unchecked
 * suppression covers those casts.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public final class AppComponent {
    // Inputs to the constructor. Only application is null-checked there. activityScope is handed
    // to SwitchingProvider, whose get() calls getClass() on it, so a null activityScope fails at
    // the first get() rather than at construction.
    public static final class ComponentModules {
        public MainApplication application;
        public AppModule activityScope;
        public AppModule appScope;
        public RefWatcher refWatcher;
    }

    // Wraps builder.application. SwitchingProvider indexes 0, 2 and 3 read it back as the
    // MainApplication, and several presenter factories also take it.
    public ConstantProvider applicationHolder;

    // Copied from the builder without a null check, so injected controllers may receive null here.
    public RefWatcher refWatcher;

    public Provider<DeviceController> deviceControllerProvider;

    public Provider<DeviceConnection> deviceConnectionProvider;

    public Provider<ActivityHolder> activityHolderProvider;

    // Held as the concrete SchedulerProvider and never wrapped in SingletonProvider.of. It is
    // built from appScope with index 2, while mainSchedulerProvider uses index 1, so keep the two
    // distinct when rewiring.
    public SchedulerProvider unscopedMainSchedulerProvider;

    public Provider<Scheduler> mainSchedulerProvider;

    public Provider<TransportSwitcher> transportSwitcherProvider;

    public Provider<SensorPresenter> sensorPresenterProvider;

    public Provider<ToastHandler> toastHandlerProvider;

    // Produces a MenuManager built from the application context. It is assigned to MainActivity
    // and to the main, status, settings, Bluetooth and Bluetooth settings controllers, but not to
    // plot or meter controllers.
    public Provider<MenuManager> toolbarOwnerProvider;

    public Provider<DialogQueue> dialogQueueProvider;

    public Provider<SvgManager> svgManagerProvider;

    public Provider<AddressSource> addressSourceProvider;

    public Provider<Context> contextProvider;

    public Provider<BluetoothProvider> bluetoothProvider;

    public Provider<DeviceSubjects> subjectsProvider;

    public Provider<Scheduler> computationSchedulerProvider;

    public Provider<AppVersion> appVersionProvider;

    public Provider<Scheduler> ioSchedulerProvider;

    public Provider<List<Integer>> supportedIdsProvider;

    // Field initializers run before the constructor body. They only keep this, and the component's
    // providers are not read until a builder's injector is built.
    public MainControllerBuilderProvider mainControllerBuilderProvider = new MainControllerBuilderProvider(this);

    public StatusControllerBuilderProvider statusControllerBuilderProvider = new StatusControllerBuilderProvider(this);

    public SettingsControllerBuilderProvider settingsControllerBuilderProvider = new SettingsControllerBuilderProvider(this);

    public BluetoothSettingsControllerBuilderProvider bluetoothSettingsControllerBuilderProvider = new BluetoothSettingsControllerBuilderProvider(this);

    public BluetoothControllerBuilderProvider bluetoothControllerBuilderProvider = new BluetoothControllerBuilderProvider(this);

    public MainActivityBuilderProvider mainActivityBuilderProvider = new MainActivityBuilderProvider(this);

    // Built with the two-provider SwitchingProvider constructor (index 5). Its get() runs the
    // address source and then returns the transport switcher, or throws if the switcher is null.
    public Provider<TransportProvider> transportProvider;

    public MainApplication application;

    // Each factory receives the current value of a provider field. A field that is still null when
    // passed is stored as null and fails only when the dependent value is first requested, which
    // is why the assignment order below matters.
    public AppComponent(final ComponentModules builder) {
        // Only application is checked; the other ComponentModules fields are passed on as given.
        if (builder.application == null) {
            throw new NullPointerException("instance cannot be null");
        } else {
            // Assigned first because the svg manager, context and toast handler providers read
            // from it.
            applicationHolder = new ConstantProvider(builder.application);

            // Index 2 of SwitchingProvider creates a new SvgManager from the MainApplication held
            // by applicationHolder.
            svgManagerProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, applicationHolder, 2));

            addressSourceProvider = SingletonProvider.of(AddressSourceFactory.INSTANCE);

            // Index 0 returns application.getApplicationContext(). It must be set before the
            // Bluetooth, transport switcher, app version, toolbar owner and sensor presenter
            // providers, all of which take it.
            contextProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, applicationHolder, 0));

            computationSchedulerProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 0));

            // Takes the context provider, so it depends on contextProvider being assigned above.
            bluetoothProvider = SingletonProvider.of(new ScopedProvider(
                    1, contextProvider));

            // Depends on context, address source, computation scheduler and Bluetooth provider, so
            // all four are assigned above it.
            transportSwitcherProvider = SingletonProvider.of(new TransportSwitcherFactory(
                    contextProvider,
                    addressSourceProvider,
                    computationSchedulerProvider,
                    bluetoothProvider));

            // Reuses the transport switcher singleton and also requests the address source first.
            transportProvider = SingletonProvider.of(new SwitchingProvider(
                    transportSwitcherProvider, addressSourceProvider));

            // The same subjects provider is passed to the device connection, the device controller
            // and the sensor presenter.
            subjectsProvider = SingletonProvider.of(DeviceSubjectsFactory.INSTANCE);

            ioSchedulerProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 3));

            // Left unwrapped, unlike the other scheduler providers built from appScope here.
            unscopedMainSchedulerProvider = new SchedulerProvider(
                    builder.appScope, 2);

            // Derived from the context provider; only the device controller factory uses it.
            appVersionProvider = SingletonProvider.of(new ScopedProvider(
                    0, contextProvider));

            supportedIdsProvider = SingletonProvider.of(SupportedIdsFactory.INSTANCE);

            // The connection and the controller below share the same transport, subjects, io
            // scheduler and computation scheduler singletons.
            deviceConnectionProvider = SingletonProvider.of(new DeviceConnectionFactory(
                    addressSourceProvider,
                    transportProvider,
                    subjectsProvider,
                    ioSchedulerProvider,
                    computationSchedulerProvider,
                    unscopedMainSchedulerProvider));

            // Takes deviceConnectionProvider as its last argument, so it has to follow that
            // assignment.
            deviceControllerProvider = SingletonProvider.of(new DeviceControllerFactory(
                    addressSourceProvider,
                    transportProvider,
                    subjectsProvider,
                    ioSchedulerProvider,
                    computationSchedulerProvider,
                    unscopedMainSchedulerProvider,
                    appVersionProvider,
                    supportedIdsProvider,
                    deviceConnectionProvider));

            // Index 4 builds the MenuManager from contextProvider, which is the application
            // context rather than an activity.
            toolbarOwnerProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, contextProvider, 4));

            // Index 3 creates a new ToastHandler from the held MainApplication.
            toastHandlerProvider = SingletonProvider.of(new SwitchingProvider(
                            builder.activityScope, applicationHolder, 3));

            // Used by the status, main, plot and meter presenters, but not by the device or
            // Bluetooth objects, which take the unscoped scheduler provider.
            mainSchedulerProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 1));

            // The activity holder comes from activityScope, so the dialog queue below must be
            // created after it.
            activityHolderProvider = SingletonProvider.of(new ScopedProvider(
                    2, builder.activityScope));

            // Takes the same six inputs as deviceConnectionProvider, plus the context provider.
            sensorPresenterProvider = SingletonProvider.of(new SensorPresenterFactory(
                    addressSourceProvider,
                    transportProvider,
                    subjectsProvider,
                    ioSchedulerProvider,
                    computationSchedulerProvider,
                    unscopedMainSchedulerProvider,
                    contextProvider));

            // Copied to every injected controller as its refWatcher.
            this.refWatcher = builder.refWatcher;

            // Index 1 creates a new DialogQueue around the ActivityHolder from
            // activityHolderProvider.
            dialogQueueProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, activityHolderProvider, 1));

            // Assigned last; MainActivityInjector copies this field into the activity.
            this.application = builder.application;
        }
    }

    // Takes its target only from the inject() argument. Any other type passed in fails with
    // ClassCastException at the cast.
    public final class MainActivityInjector
            implements AndroidInjector {
        @Override
        public void inject(final Object instance) {
            MainActivity activity = (MainActivity) instance;

            activity.toolbarOwner = toolbarOwnerProvider.get();
            activity.mainApplication = application;
            activity.activityHolder = activityHolderProvider.get();
            // The device controller singleton is stored in the activity's initInterpreter field.
            activity.initInterpreter = deviceControllerProvider.get();
        }
    }

    // The AndroidInjector builder contract: seedInstance() must be called before build(), or
    // build() throws IllegalStateException.
    public final class MainActivityBuilder extends AndroidInjector.Builder {
        public MainActivity activity;

        @Override
        public void seedInstance(final Object instance) {
            MainActivity activity = (MainActivity)instance;
            // Casting null succeeds in Java, so the explicit check is what rejects a null seed.
            if (activity == null) {
                throw new NullPointerException();
            } else {
                this.activity = activity;
            }
        }

        @Override
        public AndroidInjector build() {
            if (this.activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.MainActivityInjector();
            }
        }
    }

    // A new presenter provider is created each time an injector is built, so each built injector
    // gets its own wrapped factory.
    public final class BluetoothControllerInjector implements AndroidInjector {
        public Provider<BluetoothController.BluetoothPresenter> presenterProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public BluetoothControllerInjector() {
            // The presenter depends on the application, toolbar owner, device controller and
            // unscoped main scheduler providers, all of which must already be assigned on the
            // outer component.
            presenterProvider = SingletonProvider.of(new BluetoothPresenterFactory(
                    applicationHolder,
                    toolbarOwnerProvider,
                    deviceControllerProvider,
                    unscopedMainSchedulerProvider));
        }

        @Override
        public void inject(final Object instance) {
            final BluetoothController controller = (BluetoothController) instance;
            controller.refWatcher = refWatcher;
            controller.presenter = presenterProvider.get();

            controller.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class BluetoothControllerBuilder extends AndroidInjector.Builder {
        public BluetoothController controller;

        @Override
        public void seedInstance(final Object instance) {
            BluetoothController controller = (BluetoothController)instance;
            if (controller == null) {
                throw new NullPointerException();
            } else {
                this.controller = controller;
            }
        }

        /**
         * Creates the injector for the given controller.
         */
        @Override
        public AndroidInjector build() {
            if (controller == null) {
                throw new IllegalStateException(
                        BluetoothController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.BluetoothControllerInjector();
            }
        }
    }

    // Receives the builder because the seeded controller itself is a dependency of its presenter.
    public final class BluetoothSettingsControllerInjector implements AndroidInjector {
        public Provider<BluetoothSettingsController.BluetoothSettingsPresenter> presenterProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public BluetoothSettingsControllerInjector(final BluetoothSettingsControllerBuilder builder) {
            // build() has already rejected a null controller. This repeats the check for callers
            // that construct the injector directly.
            if (builder.controller == null) {
                throw new NullPointerException("instance cannot be null");
            } else {
                // Wrapping the seeded controller lets the presenter factory take it like any other
                // provider.
                final ConstantProvider controllerProvider =
                        new ConstantProvider(builder.controller);

                // Combines the controller with the outer device connection, toast handler and
                // unscoped main scheduler providers.
                presenterProvider = SingletonProvider.of(new BluetoothSettingsPresenterFactory(
                                controllerProvider,
                                deviceConnectionProvider,
                                toastHandlerProvider,
                                unscopedMainSchedulerProvider));
            }
        }

        @Override
        public void inject(final Object instance) {
            BluetoothSettingsController controller = (BluetoothSettingsController) instance;
            controller.refWatcher = refWatcher;
            controller.presenter = presenterProvider.get();

            controller.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class BluetoothSettingsControllerBuilder extends AndroidInjector.Builder {
        public BluetoothSettingsController controller;

        @Override
        public void seedInstance(final Object instance) {
            final BluetoothSettingsController controller = (BluetoothSettingsController)instance;
            if (controller == null) {
                throw new NullPointerException();
            } else {
                this.controller = controller;
            }
        }

        @Override
        public AndroidInjector build() {
            if (controller == null) {
                throw new IllegalStateException(BluetoothSettingsController.class.getCanonicalName() + " must be set");
            } else {
                return new BluetoothSettingsControllerInjector(this);
            }
        }
    }

    public final class SettingsControllerInjector implements AndroidInjector {
        public Provider<SettingsController.SettingsPresenter> presenterProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public SettingsControllerInjector() {
            // The settings presenter needs only the application holder.
            presenterProvider = SingletonProvider.of(new SettingsPresenterFactory(
                    applicationHolder));
        }

        @Override
        public void inject(final Object instance) {
            SettingsController controller = (SettingsController)instance;
            controller.refWatcher = refWatcher;
            controller.presenter = presenterProvider.get();

            controller.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class SettingsControllerBuilder
            extends AndroidInjector.Builder {
        public SettingsController controller;

        /**
         * Sets the {@link SettingsController} to inject.
         */
        @Override
        public void seedInstance(final Object instance) {
            final SettingsController controller = (SettingsController)instance;
            if (controller == null) {
                throw new NullPointerException();
            } else {
                this.controller = controller;
            }
        }

        /**
         * Creates the injector for the given controller.
         */
        @Override
        public AndroidInjector build() {
            if (controller == null) {
                throw new IllegalStateException(SettingsController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.SettingsControllerInjector();
            }
        }
    }

    public final class StatusControllerInjector implements AndroidInjector {
        public Provider<StatusController.StatusPresenter> presenterProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public StatusControllerInjector() {
            // The status presenter takes the activity holder, svg manager, main scheduler and
            // dialog queue providers.
            presenterProvider = SingletonProvider.of(new StatusPresenterFactory(
                    activityHolderProvider,
                    svgManagerProvider,
                    mainSchedulerProvider,
                    dialogQueueProvider));
        }

        @Override
        public void inject(final Object instance) {
            StatusController controller = (StatusController) instance;
            controller.refWatcher = refWatcher;
            controller.presenter = presenterProvider.get();

            controller.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class StatusControllerBuilder extends AndroidInjector.Builder {
        public StatusController controller;

        @Override
        public void seedInstance(final Object instance) {
            final StatusController controller = (StatusController)instance;
            if (controller == null) {
                throw new NullPointerException();
            } else {
                this.controller = controller;
            }
        }

        @Override
        public AndroidInjector build() {
            if (controller == null) {
                throw new IllegalStateException(StatusController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.StatusControllerInjector();
            }
        }
    }

    // module is public and may be set before build(). If it is left null, build() fills it with a
    // new MainModule.
    public final class MainControllerBuilder extends AndroidInjector.Builder {
        public MainController controller;

        public MainController.MainModule module;

        /**
         * Sets the {@link MainController} to inject.
         */
        @Override
        public void seedInstance(final Object instance) {
            final MainController controller = (MainController)instance;
            if (controller == null) {
                throw new NullPointerException();
            }
            else {
                this.controller = controller;
            }
        }

        @Override
        public AndroidInjector build() {
            // A MainModule is created on demand when none was supplied, so build() never passes
            // null modules on.
            if (module == null) {
                module = new MainController.MainModule();
            }

            if (controller == null) {
                throw new IllegalStateException(MainController.class.getCanonicalName() + " must be set");
            } else {
                // Passes itself so the subcomponent can read both controller and module.
                return new MainControllerSubcomponent(this);
            }
        }
    }

    // Created once per built MainController injector. Its adapter, events, meter-subject and
    // initial-page providers come from that builder's module and controller. The nested meter and
    // plot injectors read these same provider objects, so their presenters are built from the same
    // event and meter-subject sources as the main presenter.
    public final class MainControllerSubcomponent implements AndroidInjector {
        public ConstantProvider instanceHolder;

        public Provider<Integer> initialPageProvider;

        public MeterControllerBuilderProvider meterControllerBuilderProvider;

        public PlotControllerBuilderProvider plotControllerBuilderProvider;

        public Provider<PaginatedAdapter> adapterProvider;

        public Provider<PublishSubject<AppEvent>> eventsProvider;

        public Provider<Subject<MeterType>> meterSubjectProvider;

        public Provider<MainController.MainPresenter> mainPresenterProvider;

        public MainControllerSubcomponent(final MainControllerBuilder builder) {
            if (builder.controller == null) {
                throw new NullPointerException("instance cannot be null");
            }
            else {
                // The adapter and initial-page factories receive the controller through this
                // holder.
                instanceHolder = new ConstantProvider(builder.controller);

                adapterProvider = SingletonProvider.of(new PaginatedAdapterFactory(
                        builder.module,
                        instanceHolder));

                eventsProvider = SingletonProvider.of(new AppEventObservableFactory(
                        builder.module));

                meterSubjectProvider = SingletonProvider.of(new MeterSubjectFactory(
                        builder.module));

                initialPageProvider = SingletonProvider.of(new InitialPageFactory(
                        builder.module,
                        instanceHolder));

                // Mixes outer-component providers with the four built just above, so it must come
                // after them.
                mainPresenterProvider = SingletonProvider.of(new MainPresenterFactory(
                        toolbarOwnerProvider,
                        toastHandlerProvider,
                        dialogQueueProvider,
                        transportProvider,
                        mainSchedulerProvider,
                        sensorPresenterProvider,
                        deviceConnectionProvider,
                        activityHolderProvider,
                        deviceControllerProvider,
                        adapterProvider,
                        eventsProvider,
                        meterSubjectProvider,
                        initialPageProvider,
                        applicationHolder));

                // Builder providers bound to this subcomponent. They reach eventsProvider and
                // meterSubjectProvider through it.
                meterControllerBuilderProvider = new MeterControllerBuilderProvider(this);

                plotControllerBuilderProvider = new PlotControllerBuilderProvider(this);
            }
        }

        @Override
        public void inject(final Object instance) {

            // Any other type fails with ClassCastException here.
            MainController controller = (MainController)instance;

            // The ref watcher and presenter are set before the dispatching injector, and the toolbar
            // owner last.
            controller.refWatcher = refWatcher;
            controller.presenter = mainPresenterProvider.get();

            // injector builders for each controller class, keyed by class
            final dagger.internal.MapBuilder contributions = dagger.internal.MapBuilder.newMapBuilder(7);
            // This entry goes to the outer component's builder provider, so a MainController
            // handled by this injector gets a new, separate subcomponent.
            contributions.put(MainController.class, mainControllerBuilderProvider);
            contributions.put(StatusController.class, statusControllerBuilderProvider);
            contributions.put(SettingsController.class, settingsControllerBuilderProvider);
            contributions.put(BluetoothSettingsController.class, bluetoothSettingsControllerBuilderProvider);
            contributions.put(BluetoothController.class, bluetoothControllerBuilderProvider);
            // Meter and plot entries use this subcomponent's builder providers, unlike the five
            // outer-component entries above.
            contributions.put(MeterController.class, meterControllerBuilderProvider);
            contributions.put(PlotController.class, plotControllerBuilderProvider);
            final Map map = contributions.build();
            // The controller uses this injector to look up a builder provider by the class of the
            // controller it is given.
            controller.controllerInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(map);

            controller.toolbarOwner = toolbarOwnerProvider.get();
        }

        /**
         * Sets only refWatcher and presenter; plot controllers get no toolbar owner.
         */
        public final class PlotControllerInjector implements AndroidInjector {
            public Provider<PlotController.PlotPresenter> presenterProvider;

            /**
             * Creates the presenter provider for the injected controller.
             */
            public PlotControllerInjector() {
                // Same five inputs as the meter presenter factory, in the same order.
                presenterProvider = SingletonProvider.of(new PlotPresenterFactory(
                            eventsProvider,
                            applicationHolder,
                            meterSubjectProvider,
                            sensorPresenterProvider,
                            mainSchedulerProvider));
            }

            @Override
            public void inject(final Object instance) {
                PlotController controller = (PlotController) instance;
                controller.refWatcher = refWatcher;
                controller.presenter = presenterProvider.get();
            }
        }

        public final class PlotControllerBuilder extends AndroidInjector.Builder {
            public PlotController controller;

            @Override
            public void seedInstance(final Object instance) {
                PlotController controller = (PlotController) instance;
                if (controller == null) {
                    throw new NullPointerException();
                } else {
                    this.controller = controller;
                }
            }

            @Override
            public AndroidInjector build() {
                // Same seed-then-build contract as the other builders: build() throws if
                // seedInstance() was never called.
                if (controller == null) {
                    throw new IllegalStateException(PlotController.class.getCanonicalName() + " must be set");
                } else {
                    // Reads eventsProvider and meterSubjectProvider from the enclosing
                    // subcomponent.
                    return new MainControllerSubcomponent.PlotControllerInjector();
                }
            }
        }

        /**
         * Like the plot injector, it assigns no toolbar owner.
         */
        public final class MeterControllerInjector implements AndroidInjector {
            public Provider<MeterController.MeterPresenter> presenterProvider;

            /**
             * Creates the presenter provider for the injected controller.
             */
            public MeterControllerInjector() {
                presenterProvider = SingletonProvider.of(new MeterPresenterFactory(
                        eventsProvider,
                        applicationHolder,
                        meterSubjectProvider,
                        sensorPresenterProvider,
                        mainSchedulerProvider));
            }

            @Override
            public void inject(final Object instance) {
                MeterController controller = (MeterController) instance;
                controller.refWatcher = refWatcher;
                controller.presenter = presenterProvider.get();
            }
        }

        public final class MeterControllerBuilder extends AndroidInjector.Builder {
            public MeterController controller;

            @Override
            public void seedInstance(final Object instance) {
                MeterController controller = (MeterController) instance;
                if (controller == null) {
                    throw new NullPointerException();
                } else {
                    this.controller = controller;
                }
            }

            @Override
            public AndroidInjector build() {
                // Throws when seedInstance() was never called. Otherwise it returns an injector
                // whose presenter provider is built from the enclosing subcomponent.
                if (controller == null) {
                        throw new IllegalStateException(MeterController.class.getCanonicalName() + " must be set");
                    } else {
                        return new MainControllerSubcomponent.MeterControllerInjector();
                    }
            }
        }
    }
}
