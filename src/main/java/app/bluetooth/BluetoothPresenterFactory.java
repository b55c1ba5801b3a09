/*
 * Builds a Bluetooth presenter from four providers. The application, toolbar owner, device
 * controller and main scheduler are pulled from their providers each time get is called, not when
 * the factory is constructed.
 */
package app.bluetooth;

import com.mirerio.afrmobile.application.MainApplication;

import app.device.DeviceController;
import app.di.SchedulerProvider;
import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import app.menu.MenuManager;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class BluetoothPresenterFactory implements InstanceProvider {
  public final Provider<MainApplication> application;
  public final Provider<DeviceController> deviceController;
  public final Provider<Scheduler> mainScheduler;
  public final Provider<MenuManager> toolbarOwner;

  public BluetoothPresenterFactory(ConstantProvider application, Provider toolbarOwner, Provider deviceController, SchedulerProvider mainScheduler) {
    this.application = application;
    this.toolbarOwner = toolbarOwner;
    this.deviceController = deviceController;
    this.mainScheduler = mainScheduler;
  }

  /**
   * Each call returns a separate presenter, and no instance is cached between calls.
   */
  @Override // app.inject.InstanceProvider
  public final Object get() {
    // The argument order must match the presenter constructor: application, toolbar owner,
    // device controller, main scheduler.
    return new BluetoothController.BluetoothPresenter(this.application.get(), this.toolbarOwner.get(), this.deviceController.get(), this.mainScheduler.get());
  }
}
