package app.di;

import android.content.Context;

import com.mirerio.afrmobile.activity.MainActivity;
import com.mirerio.afrmobile.application.MainApplication;

import app.activity.ActivityHolder;
import app.bluetooth2.BluetoothController;
import app.bluetooth2.BluetoothPresenterFactory;
import app.device.DeviceController;
import app.device.DeviceSubjects;
import app.device2.DeviceConnection;
import app.inject.ConstantProvider;
import app.inject.SingletonProvider;
import app.main.AppEvent;
import app.main.AppEventObservableFactory;
import app.main.ConnInterfaceInterpreterFactory;
import app.main.InitialPageFactory;
import app.main.MainController;
import app.main.MainPresenterFactory;
import app.main.MeterSubjectFactory;
import app.main.MeterType;
import app.menu.MenuManager;
import app.plot.PlotController;
import app.plot.PlotModelFactory;
import app.sensor.SensorPresenter;
import bluetooth.settings.ui.BluetoothSettingsController;
import bluetooth.settings.ui.BluetoothSettingsPresenterFactory;
import data.Config;
import data.Repository;
import data.Service;
import fragment.FragmentFactory;
import injector.DispatchingInjector;
import injector.MembersInjector;
import interpreter.ConnInterfaceInterpreter;
import label.ComponentBuilder;
import label.LabelPresenterFactory;
import label.LabelTable;
import listener.Listener;
import meter.ui.MeterController;
import meter.ui.MeterPresenterFactory;
import app.di.AppModule;
import page.PageHolder;
import provider.Provider;
import reactive.Observable;
import reactive.Subject;
import router.Router;
import scope.Scope;
import settings.Settings;
import status.StatusController;
import status.StatusPresenterFactory;
import store.DataStore;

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
        public Scope scope;
    }

    public ConstantProvider applicationHolder;

    public Scope scope;

    public Provider<DeviceController> presenterProvider;

    public Provider<DeviceConnection> loaderProvider;

    public Provider<ActivityHolder> activityHolderProvider;

    public AppModuleProvider sessionModule;

    public Provider<DataStore> logProvider;

    public Provider<Repository> repositoryProvider;

    public Provider<SensorPresenter> themeProvider;

    public Provider<PageHolder> pageHolderProvider;

    public Provider<MenuManager> toolbarOwnerProvider;

    public Provider<FragmentFactory> fragmentFactoryProvider;

    public Provider<Router> routerProvider;

    public Provider<Config> configProvider;

    public Provider<Context> contextProvider;

    public Provider<Settings> settingsProvider;

    public Provider<DeviceSubjects> pagerProvider;

    public Provider<DataStore> storeProvider;

    public Provider<Listener> listenerProvider;

    public Provider<DataStore> cacheProvider;

    public Provider<List<Integer>> idsProvider;

    public SessionBuilderProvider sessionBuilderProvider = new SessionBuilderProvider(this);

    public ToolbarBuilderProvider toolbarBuilderProvider = new ToolbarBuilderProvider(this);

    public ScreenBuilderProvider screenBuilderProvider = new ScreenBuilderProvider(this);

    public SelfBuilderProvider selfBuilderProvider = new SelfBuilderProvider(this);

    public HomeBuilderProvider homeBuilderProvider = new HomeBuilderProvider(this);

    public MainBuilderProvider mainBuilderProvider = new MainBuilderProvider(this);

    public Provider<Service> serviceProvider;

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
            configProvider = SingletonProvider.of(ConfigFactory.INSTANCE);

            contextProvider = SingletonProvider.of(new SwitchingProvider(
                    builder.activityScope, applicationHolder, 0));

            storeProvider = SingletonProvider.of(new AppModuleProvider(
                    builder.appScope, 0));

            settingsProvider = SingletonProvider.of(new ScopedProvider(
                    1, contextProvider));

            // Depends on context, config, store and settings, so all four are assigned above it.
            repositoryProvider = SingletonProvider.of(new DeviceServiceFactory(
                    contextProvider,
                    configProvider,
                    storeProvider,
                    settingsProvider));

            // Reuses the repository singleton and also requests the config first.
            serviceProvider = SingletonProvider.of(new SwitchingProvider(
                    repositoryProvider, configProvider));

            pagerProvider = SingletonProvider.of(DeviceSubjectsFactory.INSTANCE);

            cacheProvider = SingletonProvider.of(new AppModuleProvider(
                    builder.appScope, 3));

            // Not wrapped in SingletonProvider, so each get() may produce a new value.
            sessionModule = new AppModuleProvider(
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

            logProvider = SingletonProvider.of(new AppModuleProvider(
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
            implements MembersInjector {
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

    public final class MainActivityBuilder extends ComponentBuilder {
        public MainActivity activity;

        @Override
        public void setInstance(final Object instance) {
            MainActivity activity = (MainActivity)instance;
            if (activity == null) {
                throw new NullPointerException();
            } else {
                this.activity = activity;
            }
        }

        @Override
        public MembersInjector build() {
            // The activity must be set before build(), otherwise IllegalStateException.
            if (this.activity == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.MainActivityInjector();
            }
        }
    }

    public final class FragmentInjector implements MembersInjector {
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

    public final class FragmentBuilder extends ComponentBuilder {
        public BluetoothController fragment;

        @Override
        public void setInstance(final Object instance) {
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
        public MembersInjector build() {
            if (fragment == null) {
                throw new IllegalStateException(
                        BluetoothController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.FragmentInjector();
            }
        }
    }

    public final class DetailInjector implements MembersInjector {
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

    public final class DetailBuilder extends ComponentBuilder {
        public BluetoothSettingsController detail;

        @Override
        public void setInstance(final Object instance) {
            final BluetoothSettingsController detail = (BluetoothSettingsController)instance;
            if (detail == null) {
                throw new NullPointerException();
            } else {
                this.detail = detail;
            }
        }

        @Override
        public MembersInjector build() {
            if (detail == null) {
                throw new IllegalStateException(BluetoothSettingsController.class.getCanonicalName() + " must be set");
            } else {
                return new DetailInjector(this);
            }
        }
    }

    public final class ListInjector implements MembersInjector {
        public Provider<LabelTable.LabelPresenter> viewModelProvider;

        /**
         * Creates the presenter provider for the injected controller.
         */
        public ListInjector() {
            viewModelProvider = SingletonProvider.of(new LabelPresenterFactory(
                    applicationHolder));
        }

        @Override
        public void inject(final Object instance) {
            LabelTable f = (LabelTable)instance;
            f.scope = scope;
            f.presenter = viewModelProvider.get();

            f.toolbarOwner = toolbarOwnerProvider.get();
        }
    }

    public final class ListBuilder
            extends ComponentBuilder {
        public LabelTable list;

        /**
         * Sets the {@link LabelTable} to inject.
         */
        @Override
        public void setInstance(final Object instance) {
            final LabelTable list = (LabelTable)instance;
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
        public MembersInjector build() {
            if (list == null) {
                throw new IllegalStateException(LabelTable.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.ListInjector();
            }
        }
    }

    public final class DialogInjector implements MembersInjector {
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

    public final class DialogBuilder extends ComponentBuilder {
        public StatusController dialog;

        @Override
        public void setInstance(final Object instance) {
            final StatusController dialog = (StatusController)instance;
            if (dialog == null) {
                throw new NullPointerException();
            } else {
                this.dialog = dialog;
            }
        }

        @Override
        public MembersInjector build() {
            if (dialog == null) {
                throw new IllegalStateException(StatusController.class.getCanonicalName() + " must be set");
            } else {
                return new AppComponent.DialogInjector();
            }
        }
    }

    public final class SubcomponentBuilder extends ComponentBuilder {
        public MainController component;

        public MainController.Companion moduleBuilder;

        /**
         * Sets the {@link MainController} to inject.
         */
        @Override
        public void setInstance(final Object instance) {
            final MainController component = (MainController)instance;
            if (component == null) {
                throw new NullPointerException();
            }
            else {
                this.component = component;
            }
        }

        @Override
        public MembersInjector build() {
            // A Companion is created on demand when none was supplied, so build() never passes
            // null modules on.
            if (moduleBuilder == null) {
                moduleBuilder = new MainController.Companion();
            }

            if (component == null) {
                throw new IllegalStateException(MainController.class.getCanonicalName() + " must be set");
            } else {
                return new SubcomponentImpl(this);
            }
        }
    }

    public final class SubcomponentImpl implements MembersInjector {
        public ConstantProvider instanceHolder;

        public Provider<Integer> stateProvider;

        public ItemBuilderProvider itemBuilderProvider;

        public PanelBuilderProvider panelBuilderProvider;

        public Provider<ConnInterfaceInterpreter> optionsProvider;

        public Provider<Observable<AppEvent>> eventsProvider;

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

                optionsProvider = SingletonProvider.of(new ConnInterfaceInterpreterFactory(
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
            final androidx.lifecycle.j_2 mapBuilder = new androidx.lifecycle.j_2(7);
            final Map contributions = mapBuilder.a;
            contributions.put(MainController.class, sessionBuilderProvider);
            contributions.put(StatusController.class, toolbarBuilderProvider);
            contributions.put(LabelTable.class, screenBuilderProvider);
            contributions.put(BluetoothSettingsController.class, selfBuilderProvider);
            contributions.put(BluetoothController.class, homeBuilderProvider);
            contributions.put(MeterController.class, itemBuilderProvider);
            contributions.put(PlotController.class, panelBuilderProvider);
            // With no entries an empty map is used; otherwise a read-only view prevents later
            // changes.
            final Map map = contributions.size() != 0
                    ? Collections.unmodifiableMap(contributions)
                    : Collections.emptyMap();
            f.controllerInjector = new DispatchingInjector<>(map);

            f.toolbarOwner = toolbarOwnerProvider.get();
        }

        public final class PanelInjector implements MembersInjector {
            public Provider<PlotController.PlotModel> viewModelProvider;

            /**
             * Creates the presenter provider for the injected controller.
             */
            public PanelInjector() {
                viewModelProvider = SingletonProvider.of(new PlotModelFactory(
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

        public final class PanelBuilder extends ComponentBuilder {
            public PlotController panel;

            @Override
            public void setInstance(final Object instance) {
                PlotController tmp = (PlotController) instance;
                if (tmp == null) {
                    throw new NullPointerException();
                } else {
                    this.panel = tmp;
                }
            }

            @Override
            public MembersInjector build() {
                if (panel == null) {
                    throw new IllegalStateException(PlotController.class.getCanonicalName() + " must be set");
                } else {
                    // Reads eventsProvider and subscriptionsProvider from the enclosing
                    // subcomponent.
                    return new SubcomponentImpl.PanelInjector();
                }
            }
        }

        public final class ItemInjector implements MembersInjector {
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

        public final class ItemBuilder extends ComponentBuilder {
            public MeterController item;

            @Override
            public void setInstance(final Object instance) {
                MeterController tmp = (MeterController) instance;
                if (tmp == null) {
                    throw new NullPointerException();
                } else {
                    this.item = tmp;
                }
            }

            @Override
            public MembersInjector build() {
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
