package bluetooth.settings.ui;

import app.device.DeviceConnection;
import app.di.SchedulerProvider;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import io.reactivex.Scheduler;
import javax.inject.Provider;
import app.toast.ToastHandler;

/**
 * Builds a presenter from four providers, calling each one again for every get.
 */
public final class BluetoothSettingsPresenterFactory implements InstanceProvider {
    public final Provider<BluetoothSettingsController> controllerProvider;
    public final Provider<DeviceConnection> interpreterProvider;
    public final Provider<ToastHandler> toastHandlerProvider;
    public final Provider<Scheduler> mainSchedulerProvider;

    public BluetoothSettingsPresenterFactory(ConstantProvider constantProvider, Provider provider, Provider provider2, SchedulerProvider appModule) {
        this.controllerProvider = constantProvider;
        this.interpreterProvider = provider;
        this.toastHandlerProvider = provider2;
        // The app module is used as the provider of the main scheduler.
        this.mainSchedulerProvider = appModule;
    }

    @Override
    public final Object get() {
        return new BluetoothSettingsController.BluetoothSettingsPresenter(this.controllerProvider.get(), this.interpreterProvider.get(), this.toastHandlerProvider.get(), this.mainSchedulerProvider.get());
    }
}
