/*
 * Drives the handshake that follows each connection. The constructor subscribes a
 * ConnectedListener to the transport's states, and ResponseObserver passes the connect reply to
 * handleInit. handleInit stores DeviceInfo and accepts only application mode and a listed
 * controller type. It then marks the device initialized, warns when the app is outdated and
 * requests the command list, which StatusObserver handles. Unsupported types publish an error id
 * and disconnect. RetryFunction reads initialized and increments retryCount, so these fields
 * decide whether a failed request is retried.
 */
package app.device;

import app.di.FunctionalAdapter;
import app.event.ScreenEvent;
import app.info.DeviceInfo;
import app.dte.link.AddressSource;
import app.dte.link.ConnectionState;
import app.dte.link.Frame;
import app.dte.link.TransportProvider;
import app.protocol.Command;
import app.version.AppVersion;

import com.mirerio.afrmobile.R;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

import java.util.BitSet;
import java.util.List;

public final class DeviceController extends DeviceTask<ScreenEvent> {
  public final TransportProvider protocol;
  public final DeviceConnection config;
  /**
   * Set only by a successful handleInit. It is cleared by disconnect, onReset and the listener's
   * run, which stops further retries.
   */
  public boolean initialized = false;
  public DeviceInfo deviceInfo;
  /**
   * Incremented by RetryFunction for each retry it allows, and reset to 0 by a successful
   * handleInit.
   */
  public int retryCount;
  /**
   * onReset leaves this field alone, so it keeps the last initialized serial across reconnects and
   * makes a changed controller detectable.
   */
  public String serialNumber;
  /**
   * Controller types accepted by handleInit. An empty list rejects every device.
   */
  public final List<Integer> supportedIds;
  public final AppVersion appVersion;

  public DeviceController(TransportProvider clientProvider, AddressSource addressSource, DeviceSubjects subjects, DeviceConnection config, AppVersion appVersion, Scheduler subscribeScheduler, Scheduler observeScheduler, List supportedIds) {
    super(addressSource, clientProvider, subjects, subscribeScheduler, observeScheduler);
    new BitSet();
    this.retryCount = 0;
    this.supportedIds = supportedIds;
    this.appVersion = appVersion;
    this.protocol = clientProvider;
    this.config = config;
    Observable states = clientProvider.getStates().observeOn(this.observeScheduler);
    ConnectedListener listener = new ConnectedListener(this);
    FunctionalAdapter errorHandler = new FunctionalAdapter(3);
    Action onComplete = Functions.EMPTY_ACTION;
    // The subscription is made in the constructor, so every later connected state starts a new
    // handshake. The listener receives each ConnectionState on the observe scheduler.
    states.subscribe(new LambdaObserver<>(listener, errorHandler, onComplete, Functions.emptyConsumer()));
  }

  /**
   * Expects a payload of at least one byte, because byte 0 selects application or bootloader mode
   * and the same bytes build DeviceInfo.
   */
  public static void handleInit(DeviceController controller, Frame reply) {
    byte[] data = reply.getPayload();
    controller.deviceInfo = new DeviceInfo(data);
    byte mode = reply.getPayload()[0];
    // A first byte of 1 means the controller runs its application, anything else is the bootloader.
    if (mode == (byte) 1) {
      DeviceInfo info = controller.deviceInfo;
      boolean supported = false;
      // The loop has no break, so any match marks the type as supported. For example, ids {3, 7}
      // accept controller type 7.
      for (Integer id : controller.supportedIds) {
        if (id.intValue() == info.controllerType) {
          supported = true;
        }
      }

      if (supported) {
        controller.initialized = true;
        controller.retryCount = 0;
        controller.emit(ScreenEvent.STATE_INITIALIZED);
        DeviceInfo currentInfo = controller.deviceInfo;
        AppVersion version = controller.appVersion;
        // The app is old below the required version, or at it with a lower revision; for example
        // version 6 with revision 0 against required 5 and 3 is up to date, while version 5
        // with revision 2 against required 5 and 3 is old.
        boolean upToDate = version.debug || version.major > currentInfo.requiredVersion || (version.major == currentInfo.requiredVersion && version.minor >= currentInfo.requiredRevision);
        // Debug builds are always treated as up to date and never get the warning.
        if (!upToDate) {
          controller.emit(ScreenEvent.OLD_PROGRAM_VERSION);
        }

        Command command = Command.POLECENIE_LISTA_POLECEN_NEW;
        AddressSource addressSource = controller.addressSource;
        // The command-list reply goes to StatusObserver, which posts the interpreter-status and
        // defaults events.
        controller.sendCommand(new Frame(addressSource, command, (byte) 0)).subscribe(new StatusObserver(controller));
        String previousSerial = controller.serialNumber;
        // A change is reported only when an earlier serial exists, so the first device since start
        // raises no event.
        if (previousSerial != null && !previousSerial.equals(controller.deviceInfo.getSerialNumber())) {
          controller.emit(ScreenEvent.DRIVER_SERIAL_NUMBER_CHANGED);
        }

        controller.serialNumber = controller.deviceInfo.getSerialNumber();
      } else {
        // Unsupported controller types publish an error string id and then disconnect.
        controller.subjects.codeSubject.onNext(R.string.app_unsuported_controller);
        Observable<ConnectionState> disconnection = controller.disconnect();
        Consumer onNext = Functions.emptyConsumer();
        Consumer<Throwable> onFailure = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        disconnection.subscribe(new LambdaObserver<>(onNext, onFailure, onComplete, Functions.emptyConsumer()));
      }
    } else {
      controller.emit(ScreenEvent.BOOTLOADER_MODE);
    }
  }

  /**
   * Clears initialized before the transport call, so RetryFunction stops retrying even if the
   * disconnect fails.
   */
  public final Observable<ConnectionState> disconnect() {
    initialized = false;
    return transportProvider.getConnection().flatMap(new FunctionalAdapter(2));
  }

  @Override
  public final void onInit() {
  }

  @Override
  public final void onReset() {
    // Clears the initialized flag and device info so that the next connection starts from a clean
    // state.
    initialized = false;
    deviceInfo = null;
  }
}
