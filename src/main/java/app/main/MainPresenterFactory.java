/*
 * Builds a new MainController.MainPresenter on each get() by calling all fourteen providers once,
 * in field order, and passing their values by position. The constructor stores raw providers by
 * position as well. The caller's argument order, the fields and the presenter's constructor must
 * therefore agree on one order. Several field names do not match the types they hold, so go by
 * each field's generic type when wiring.
 */
package app.main;

import javax.inject.Provider;

import io.reactivex.Scheduler;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import app.activity.ActivityHolder;
import app.device.DeviceController;
import app.device.DeviceConnection;
import app.dte.link.TransportProvider;
import app.inject.InstanceProvider;
import app.menu.MenuManager;
import app.sensor.SensorPresenter;
import app.toast.ToastHandler;
import app.ui.PaginatedAdapter;
import app.dialog.DialogQueue;

import com.mirerio.afrmobile.application.MainApplication;

/** Builds the main screen's presenter from the component's and the subcomponent's providers. */
public final class MainPresenterFactory implements InstanceProvider<MainController.MainPresenter> {
    public final Provider<MenuManager> toolbarOwner;
    public final Provider<ToastHandler> toastHandler;
    public final Provider<DialogQueue> dialogHost;
    public final Provider<TransportProvider> clientProvider;
    public final Provider<Scheduler> mainScheduler;
    public final Provider<SensorPresenter> afrDataInterpreter;
    public final Provider<DeviceConnection> connInterfaceInterpreter;
    public final Provider<ActivityHolder> activityHolder;
    public final Provider<DeviceController> initInterpreter;
    public final Provider<PaginatedAdapter> adapter;
    public final Provider<PublishSubject<AppEvent>> appSubject;
    public final Provider<BehaviorSubject<MeterType>> meterSubject;
    public final Provider<Integer> currentPage;
    public final Provider<MainApplication> mainApplication;

    /**
     * Each raw Provider is stored unchecked. A provider of the wrong type passes here and fails
     * with a ClassCastException only when get() hands its value to the presenter.
     */
    public MainPresenterFactory(Provider toolbarOwner, Provider toastHandler, Provider dialogHost, Provider clientProvider,
                                Provider mainScheduler, Provider afrDataInterpreter, Provider connInterfaceInterpreter,
                                Provider activityHolder, Provider initInterpreter, Provider adapter, Provider appSubject,
                                Provider meterSubject, Provider currentPage, Provider mainApplication) {
        this.toolbarOwner = toolbarOwner;
        this.toastHandler = toastHandler;
        this.dialogHost = dialogHost;
        this.clientProvider = clientProvider;
        this.mainScheduler = mainScheduler;
        this.afrDataInterpreter = afrDataInterpreter;
        this.connInterfaceInterpreter = connInterfaceInterpreter;
        this.activityHolder = activityHolder;
        this.initInterpreter = initInterpreter;
        this.adapter = adapter;
        this.appSubject = appSubject;
        this.meterSubject = meterSubject;
        this.currentPage = currentPage;
        this.mainApplication = mainApplication;
    }

    @Override
    public final MainController.MainPresenter get() {
        // Every provider is resolved on each call, so each presenter gets the current page and
        // subjects as their providers give them at that moment; whether two presenters share a
        // subject depends on those providers.
        return new MainController.MainPresenter(toolbarOwner.get(), toastHandler.get(), dialogHost.get(), clientProvider.get(),
                mainScheduler.get(), afrDataInterpreter.get(), connInterfaceInterpreter.get(), activityHolder.get(),
                initInterpreter.get(), adapter.get(), appSubject.get(), meterSubject.get(), currentPage.get(), mainApplication.get());
    }
}
