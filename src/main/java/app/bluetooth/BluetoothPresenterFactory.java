package app.bluetooth;

import com.mirerio.afrmobile.application.MainApplication;

import app.device.DeviceController;
import app.di.SchedulerProvider;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import app.menu.MenuManager;
import io.reactivex.Scheduler;
import javax.inject.Provider;

/**
 * Builds a new BluetoothPresenter on each get(), taking fresh values from each provider, so
 * nothing is cached here.
 */
public final class BluetoothPresenterFactory implements InstanceProvider {
  public final Provider<MainApplication> application;
  public final Provider<DeviceController> bluetoothRepository;
  public final Provider<Scheduler> dataStore;
  public final Provider<MenuManager> settingsStore;

  public BluetoothPresenterFactory(ConstantProvider application, Provider settingsStore, Provider bluetoothRepository, SchedulerProvider dataStore) {
    this.application = application;
    this.settingsStore = settingsStore;
    this.bluetoothRepository = bluetoothRepository;
    this.dataStore = dataStore;
  }

  @Override // app.inject.InstanceProvider
  public final Object get() {
    // The argument order must match the presenter constructor: application, settings store,
    // Bluetooth repository, data store.
    return new BluetoothController.BluetoothPresenter(this.application.get(), this.settingsStore.get(), this.bluetoothRepository.get(), this.dataStore.get());
  }
}
