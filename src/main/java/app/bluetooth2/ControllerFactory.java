package app.bluetooth2;

import com.mirerio.afrmobile.application.MainApplication;

import app.data.DataStore;
import app.device.DeviceController;
import app.di.DataStoreProvider;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import app.menu.MenuManager;
import app.provider.ValueProvider;

/**
 * Builds a new BluetoothPresenter on each get(), taking fresh values from each provider, so
 * nothing is cached here.
 */
public final class ControllerFactory implements InstanceProvider {
  public final ValueProvider<MainApplication> application;
  public final ValueProvider<DeviceController> bluetoothRepository;
  public final ValueProvider<DataStore> dataStore;
  public final ValueProvider<MenuManager> settingsStore;

  public ControllerFactory(ConstantProvider application, ValueProvider settingsStore, ValueProvider bluetoothRepository, DataStoreProvider dataStore) {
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
