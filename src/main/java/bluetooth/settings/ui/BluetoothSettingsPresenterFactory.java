/*
 * Builds a new BluetoothSettingsPresenter on each get(), pulling the controller, connection, toast
 * handler and main scheduler from their providers at every call.
 */
package bluetooth.settings.ui;

import app.device.DeviceConnection;
import app.di.SchedulerProvider;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import io.reactivex.Scheduler;
import javax.inject.Provider;
import app.toast.ToastHandler;

public final class BluetoothSettingsPresenterFactory implements InstanceProvider {
    public final Provider<BluetoothSettingsController> controllerProvider;
    public final Provider<DeviceConnection> connectionProvider;
    public final Provider<ToastHandler> toastHandlerProvider;
    public final Provider<Scheduler> mainSchedulerProvider;

    /**
     * The controller comes from a ConstantProvider and the scheduler from a SchedulerProvider; all
     * four are stored without any check.
     */
    public BluetoothSettingsPresenterFactory(ConstantProvider controllerProvider, Provider connectionProvider, Provider toastHandlerProvider, SchedulerProvider mainSchedulerProvider) {
        this.controllerProvider = controllerProvider;
        this.connectionProvider = connectionProvider;
        this.toastHandlerProvider = toastHandlerProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
    }

    @Override
    public final Object get() {
        // A null from any provider is rejected by the presenter's constructor, so no presenter is
        // returned.
        return new BluetoothSettingsController.BluetoothSettingsPresenter(this.controllerProvider.get(), this.connectionProvider.get(), this.toastHandlerProvider.get(), this.mainSchedulerProvider.get());
    }
}
