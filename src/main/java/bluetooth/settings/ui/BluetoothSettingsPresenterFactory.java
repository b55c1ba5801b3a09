package bluetooth.settings.ui;

import app.device2.DeviceConnection;
import app.di.AppModule;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import injectapi.ValueProvider;
import rx.ThreadScheduler;
import toast.ToastHandler;

/**
 * Builds a presenter from four providers, calling each one again for every get.
 */
public final class BluetoothSettingsPresenterFactory implements InstanceProvider {
    public final ValueProvider<BluetoothSettingsController> controllerProvider;
    public final ValueProvider<DeviceConnection> interpreterProvider;
    public final ValueProvider<ToastHandler> toastHandlerProvider;
    public final ValueProvider<ThreadScheduler> mainSchedulerProvider;

    public BluetoothSettingsPresenterFactory(ConstantProvider constantProvider, ValueProvider provider, ValueProvider provider2, AppModule appModule) {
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
