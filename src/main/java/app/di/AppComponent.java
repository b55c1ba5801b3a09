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
 * Wires the application graph; each SingletonProvider yields one shared instance per component.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public final class AppComponent {
    public static final class ComponentModules {
        public MainApplication application;
        public AppModule activityScope;
        public AppModule appScope;
        public RefWatcher scope;
    }

    public ConstantProvider applicationHolder;

    public RefWatcher scope;

    public Provider<DeviceController> presenterProvider;

    public Provider<DeviceConnection> loaderProvider;

    public Provider<ActivityHolder> activityHolderProvider;

    public SchedulerProvider sessionModule;

    public Provider<Scheduler> logProvider;

    public Provider<TransportSwitcher> repositoryProvider;

    public Provider<SensorPresenter> themeProvider;

    public Provider<ToastHandler> pageHolderProvider;

    public Provider<MenuManager> toolbarOwnerProvider;

    public Provider<DialogQueue> fragmentFactoryProvider;

    public Provider<SvgManager> routerProvider;

    public Provider<AddressSource> configProvider;

    public Provider<Context> contextProvider;

    public Provider<BluetoothProvider> settingsProvider;

    public Provider<DeviceSubjects> pagerProvider;

    public Provider<Scheduler> storeProvider;

    public Provider<AppVersion> listenerProvider;

    public Provider<Scheduler> cacheProvider;

    public Provider<List<Integer>> idsProvider;

    public SessionBuilderProvider sessionBuilderProvider = new SessionBuilderProvider(this);

    public ToolbarBuilderProvider toolbarBuilderProvider = new ToolbarBuilderProvider(this);

    public ScreenBuilderProvider screenBuilderProvider = new ScreenBuilderProvider(this);

    public SelfBuilderProvider selfBuilderProvider = new SelfBuilderProvider(this);

    public HomeBuilderProvider homeBuilderProvider = new HomeBuilderProvider(this);

    public MainBuilderProvider mainBuilderProvider = new MainBuilderProvider(this);

    public Provider<TransportProvider> serviceProvider;

    public MainApplication application;

    public AppComponent(final ComponentModules builder) {
        // The application is required; every binding that reads applicationHolder depends on it.
        if (builder.application == null) {
            throw new NullPointerException("instance cannot be null");
        } else {
            applicationHolder = new ConstantProvider(builder.application);

            routerProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, applicationHolder, 2));

            // Bindings are created in dependency order: a provider must exist before it is passed
            // to a factory.
            configProvider = SingletonProvider.of(AddressSourceFactory.INSTANCE);

            contextProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, applicationHolder, 0));

            storeProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 0));

            settingsProvider = SingletonProvider.of(new ScopedProvider(
                    1, contextProvider));

            // Depends on context, config, store and settings, so all four are assigned above it.
            repositoryProvider = SingletonProvider.of(new TransportSwitcherFactory(
                    contextProvider,
                    configProvider,
                    storeProvider,
                    settingsProvider));

            // Reuses the repository singleton and also requests the config first.
            serviceProvider = SingletonProvider.of(new SwitchingProvider(
                    repositoryProvider, configProvider));

            pagerProvider = SingletonProvider.of(DeviceSubjectsFactory.INSTANCE);

            cacheProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 3));

            // Not wrapped in SingletonProvider, so each get() may produce a new value.
            sessionModule = new SchedulerProvider(
                    builder.appScope, 2);

            listenerProvider = SingletonProvider.of(new ScopedProvider(
                    0, contextProvider));

            idsProvider = SingletonProvider.of(SupportedIdsFactory.INSTANCE);

            // The connection and the controller below share the same service, subjects, cache and
            // store singletons.
            loaderProvider = SingletonProvider.of(new DeviceConnectionFactory(
                    configProvider,
                    serviceProvider,
                    pagerProvider,
                    cacheProvider,
                    storeProvider,
                    sessionModule));

            presenterProvider = SingletonProvider.of(new DeviceControllerFactory(
                    configProvider,
                    serviceProvider,
                    pagerProvider,
                    cacheProvider,
                    storeProvider,
                    sessionModule,
                    listenerProvider,
                    idsProvider,
                    loaderProvider));

            toolbarOwnerProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, contextProvider, 4));

            pageHolderProvider = SingletonProvider.of(new SwitchingProvider(
                            builder.activityScope, applicationHolder, 3));

            logProvider = SingletonProvider.of(new SchedulerProvider(
                    builder.appScope, 1));

            // The activity holder comes from activityScope, so the fragment factory below must be
            // created after it.
            activityHolderProvider = SingletonProvider.of(new ScopedProvider(
                    2, builder.activityScope));

            themeProvider = SingletonProvider.of(new SensorPresenterFactory(
                    configProvider,
                    serviceProvider,
                    pagerProvider,
                    cacheProvider,
                    storeProvider,
                    sessionModule,
                    contextProvider));

            // Copied to every injected controller as its scope.
            this.scope = builder.scope;

            fragmentFactoryProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, activityHolderProvider, 1));

            this.application = builder.application;
        }
    }

    public final class MainActivityInjector
            implements AndroidInjector {
        /**
         * Fills the activity fields from component singletons; the activity set on the builder is
         * not used here.
         */
        @Override
        public void inject(final Object instance) {
            MainActivity activity = (MainActivity) instance;

            activity.toolbarOwner = toolbarOwnerProvider.get();
            activity.mainApplication = application;
            activity.activityHolder = activityHolderProvider.get();
            activity.initInterpreter = presenterProvider.get();
        }
    }

    public final class MainActivityBuilder extends AndroidInjector.Builder {
        public MainActivity activity;

        @Override
        public void seedInstance(final Object instance) {
            MainActivity activity = (MainActivity)instance;
            if (activity == null) {
                throw new NullPointerException();
            } else {
                this.activity = activity;
            }
        }

        @Override
        public AndroidInjector build() {
            // The activity must be set before build(), otherwise IllegalStateException.
            if (this.activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.MainActivityInjector();
            }
        }
    }

    public final class FragmentInjector implements AndroidInjector {
        public Provider<BluetoothController.BluetoothPresenter> viewModelProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public FragmentInjector() {
            // Created per injector, so each injector holds its own presenter singleton.
            viewModelProvider = SingletonProvider.of(new BluetoothPresenterFactory(
                    applicationHolder,
                    toolbarOwnerProvider,
                    presenterProvider,
                    sessionModule));
        }

        @Override
        public void inject(final Object fragment) {
            final BluetoothController f = (BluetoothController) fragment;
            f.scope = scope;
            f.presenter = viewModelProvider.get();

            f.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class FragmentBuilder extends AndroidInjector.Builder {
        public BluetoothController fragment;

        @Override
        public void seedInstance(final Object instance) {
            BluetoothController tmp = (BluetoothController)instance;
            if (tmp == null) {
                throw new NullPointerException();
            } else {
                this.fragment = tmp;
            }
        }

        /**
         * Creates the injector for the given fragment.
         */
        @Override
        public AndroidInjector build() {
            if (fragment == null) {
                throw new IllegalStateException(
                        BluetoothController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.FragmentInjector();
            }
        }
    }

    public final class DetailInjector implements AndroidInjector {
        public Provider<BluetoothSettingsController.BluetoothSettingsPresenter> viewModelProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public DetailInjector(final DetailBuilder builder) {
            // Repeats the builder check, since the settings presenter needs the controller
            // instance.
            if (builder.detail == null) {
                throw new NullPointerException("instance cannot be null");
            } else {
                final ConstantProvider detailProvider =
                        new ConstantProvider(((BluetoothSettingsController) builder.detail));

                viewModelProvider = SingletonProvider.of(new BluetoothSettingsPresenterFactory(
                                detailProvider,
                                loaderProvider,
                                pageHolderProvider,
                                sessionModule));
            }
        }

        @Override
        public void inject(final Object instance) {
            BluetoothSettingsController tmp = (BluetoothSettingsController) instance;
            tmp.scope = scope;
            tmp.presenter = viewModelProvider.get();

            tmp.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class DetailBuilder extends AndroidInjector.Builder {
        public BluetoothSettingsController detail;

        @Override
        public void seedInstance(final Object instance) {
            final BluetoothSettingsController detail = (BluetoothSettingsController)instance;
            if (detail == null) {
                throw new NullPointerException();
            } else {
                this.detail = detail;
            }
        }

        @Override
        public AndroidInjector build() {
            if (detail == null) {
                throw new IllegalStateException(BluetoothSettingsController.class.getCanonicalName() + " must be set");
            } else {
                return new DetailInjector(this);
            }
        }
    }

    public final class ListInjector implements AndroidInjector {
        public Provider<SettingsController.SettingsPresenter> viewModelProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public ListInjector() {
            viewModelProvider = SingletonProvider.of(new SettingsPresenterFactory(
                    applicationHolder));
        }

        @Override
        public void inject(final Object instance) {
            SettingsController f = (SettingsController)instance;
            f.scope = scope;
            f.presenter = viewModelProvider.get();

            f.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class ListBuilder
            extends AndroidInjector.Builder {
        public SettingsController list;

        /**
         * Sets the {@link SettingsController} to inject.
         */
        @Override
        public void seedInstance(final Object instance) {
            final SettingsController list = (SettingsController)instance;
            if (list == null) {
                throw new NullPointerException();
            } else {
                this.list = list;
            }
        }

        /**
         * Creates the injector for the given list.
         */
        @Override
        public AndroidInjector build() {
            if (list == null) {
                throw new IllegalStateException(SettingsController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.ListInjector();
            }
        }
    }

    public final class DialogInjector implements AndroidInjector {
        public Provider<StatusController.StatusPresenter> viewModelProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public DialogInjector() {
            viewModelProvider = SingletonProvider.of(new StatusPresenterFactory(
                    activityHolderProvider,
                    routerProvider,
                    logProvider,
                    fragmentFactoryProvider));
        }

        @Override
        public void inject(final Object instance) {
            StatusController tmp = (StatusController) instance;
            tmp.scope = scope;
            tmp.presenter = viewModelProvider.get();

            tmp.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class DialogBuilder extends AndroidInjector.Builder {
        public StatusController dialog;

        @Override
        public void seedInstance(final Object instance) {
            final StatusController dialog = (StatusController)instance;
            if (dialog == null) {
                throw new NullPointerException();
            } else {
                this.dialog = dialog;
            }
        }

        @Override
        public AndroidInjector build() {
            if (dialog == null) {
                throw new IllegalStateException(StatusController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.DialogInjector();
            }
        }
    }

    public final class SubcomponentBuilder extends AndroidInjector.Builder {
        public MainController component;

        public MainController.MainModule moduleBuilder;

        /**
         * Sets the {@link MainController} to inject.
         */
        @Override
        public void seedInstance(final Object instance) {
            final MainController component = (MainController)instance;
            if (component == null) {
                throw new NullPointerException();
            }
            else {
                this.component = component;
            }
        }

        @Override
        public AndroidInjector build() {
            // A MainModule is created on demand when none was supplied, so build() never passes
            // null modules on.
            if (moduleBuilder == null) {
                moduleBuilder = new MainController.MainModule();
            }

            if (component == null) {
                throw new IllegalStateException(MainController.class.getCanonicalName() + " must be set");
            } else {
                return new SubcomponentImpl(this);
            }
        }
    }

    public final class SubcomponentImpl implements AndroidInjector {
        public ConstantProvider instanceHolder;

        public Provider<Integer> stateProvider;

        public ItemBuilderProvider itemBuilderProvider;

        public PanelBuilderProvider panelBuilderProvider;

        public Provider<PaginatedAdapter> optionsProvider;

        public Provider<PublishSubject<AppEvent>> eventsProvider;

        public Provider<Subject<MeterType>> subscriptionsProvider;

        public Provider<MainController.MainPresenter> viewModelInjectorProvider;

        public SubcomponentImpl(final SubcomponentBuilder builder) {
            MainController tmp = builder.component;

            if (tmp == null) {
                throw new NullPointerException("instance cannot be null");
            }
            else {
                // Every subcomponent binding reads the controller from this holder, so it is
                // assigned first.
                instanceHolder = new ConstantProvider(builder.component);

                optionsProvider = SingletonProvider.of(new PaginatedAdapterFactory(
                        builder.moduleBuilder,
                        instanceHolder));

                eventsProvider = SingletonProvider.of(new AppEventObservableFactory(
                        builder.moduleBuilder));

                subscriptionsProvider = SingletonProvider.of(new MeterSubjectFactory(
                        builder.moduleBuilder));

                stateProvider = SingletonProvider.of(new InitialPageFactory(
                        builder.moduleBuilder,
                        instanceHolder));

                // Combines component singletons with the subcomponent providers created just above
                // it.
                viewModelInjectorProvider = SingletonProvider.of(new MainPresenterFactory(
                        toolbarOwnerProvider,
                        pageHolderProvider,
                        fragmentFactoryProvider,
                        serviceProvider,
                        logProvider,
                        themeProvider,
                        loaderProvider,
                        activityHolderProvider,
                        presenterProvider,
                        optionsProvider,
                        eventsProvider,
                        subscriptionsProvider,
                        stateProvider,
                        applicationHolder));

                // Builder providers are created last because they capture this instance.
                itemBuilderProvider = new ItemBuilderProvider(this);

                panelBuilderProvider = new PanelBuilderProvider(this);
            }
        }

        @Override
        public void inject(final Object instance) {

            MainController f = (MainController)instance;

            // Scope and presenter are set before the dispatching injector, and the toolbar owner
            // last.
            f.scope = scope;
            f.presenter = viewModelInjectorProvider.get();

            // injector builders for each controller class, keyed by class
            final dagger.internal.MapBuilder contributions = dagger.internal.MapBuilder.newMapBuilder(7);
            contributions.put(MainController.class, sessionBuilderProvider);
            contributions.put(StatusController.class, toolbarBuilderProvider);
            contributions.put(SettingsController.class, screenBuilderProvider);
            contributions.put(BluetoothSettingsController.class, selfBuilderProvider);
            contributions.put(BluetoothController.class, homeBuilderProvider);
            contributions.put(MeterController.class, itemBuilderProvider);
            contributions.put(PlotController.class, panelBuilderProvider);
            // With no entries an empty map is used; otherwise a read-only view prevents later
            // changes.
            final Map map = contributions.build();
            f.controllerInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(map);

            f.toolbarOwner = toolbarOwnerProvider.get();
        }

        public final class PanelInjector implements AndroidInjector {
            public Provider<PlotController.PlotPresenter> viewModelProvider;

            /**
             * Creates the presenter provider for the injected controller.
             */
            public PanelInjector() {
                viewModelProvider = SingletonProvider.of(new PlotPresenterFactory(
                            eventsProvider,
                            applicationHolder,
                            subscriptionsProvider,
                            themeProvider,
                            logProvider));
            }

            @Override
            public void inject(final Object instance) {
                PlotController tmp = (PlotController) instance;
                tmp.scope = scope;
                tmp.presenter = viewModelProvider.get();
            }
        }

        public final class PanelBuilder extends AndroidInjector.Builder {
            public PlotController panel;

            @Override
            public void seedInstance(final Object instance) {
                PlotController tmp = (PlotController) instance;
                if (tmp == null) {
                    throw new NullPointerException();
                } else {
                    this.panel = tmp;
                }
            }

            @Override
            public AndroidInjector build() {
                if (panel == null) {
                    throw new IllegalStateException(PlotController.class.getCanonicalName() + " must be set");
                } else {
                    // Reads eventsProvider and subscriptionsProvider from the enclosing
                    // subcomponent.
                    return new SubcomponentImpl.PanelInjector();
                }
            }
        }

        public final class ItemInjector implements AndroidInjector {
            public Provider<MeterController.MeterPresenter> viewModelProvider;

            /**
             * Creates the presenter provider for the injected controller.
             */
            public ItemInjector() {
                viewModelProvider = SingletonProvider.of(new MeterPresenterFactory(
                        eventsProvider,
                        applicationHolder,
                        subscriptionsProvider,
                        themeProvider,
                        logProvider));
            }

            @Override
            public void inject(final Object instance) {
                MeterController tmp = (MeterController) instance;
                tmp.scope = scope;
                tmp.presenter = viewModelProvider.get();
            }
        }

        public final class ItemBuilder extends AndroidInjector.Builder {
            public MeterController item;

            @Override
            public void seedInstance(final Object instance) {
                MeterController tmp = (MeterController) instance;
                if (tmp == null) {
                    throw new NullPointerException();
                } else {
                    this.item = tmp;
                }
            }

            @Override
            public AndroidInjector build() {
                // The meter controller must be set before build(), otherwise
                // IllegalStateException.
                if (item == null) {
                        throw new IllegalStateException(MeterController.class.getCanonicalName() + " must be set");
                    } else {
                        return new SubcomponentImpl.ItemInjector();
                    }
            }
        }
    }
}
