package app.device;

import app.device2.DeviceConnection;
import app.di.FunctionalAdapter;
import app.event.ScreenEvent;
import app.info.DeviceInfo;
import app.link.Codec;
import app.link.ConnectionState;
import app.link.Scheduler;
import app.link.Transport;
import app.protocol.Command;
import app.version.AppVersion;

import com.mirerio.afrmobile.R;

import d3.l_2;

import java.util.BitSet;
import java.util.List;

import l3.j_2;

public final class DeviceController extends DeviceTask<ScreenEvent> {
  public final Codec protocol;
  public final DeviceConnection config;
  public boolean requestPending = false;
  public DeviceInfo deviceInfo;
  public int retryCount;
  public String serialNumber;
  public final List<Integer> supportedIds;
  public final AppVersion minVersion;

  public DeviceController(Codec codec, Transport transport, DeviceSubjects subjects, DeviceConnection config, AppVersion minVersion, l_2 subscribeScheduler, l_2 observeScheduler, List supportedIds) {
    super(transport, codec, subjects, subscribeScheduler, observeScheduler);
    // The created BitSet is not stored, so it has no effect.
    new BitSet();
    this.retryCount = 0;
    this.supportedIds = supportedIds;
    this.minVersion = minVersion;
    this.protocol = codec;
    this.config = config;
    d3.g_2 states = codec.observeState().g(this.observeScheduler);
    ConnectedListener listener = new ConnectedListener(this);
    FunctionalAdapter errorHandler = new FunctionalAdapter(3);
    j3.a_2.b_2 onComplete = j3.a_2.c;
    // Connection states are observed on the observe scheduler for the whole lifetime of the
    // controller.
    states.b(new j_2<>(listener, errorHandler, onComplete));
  }

  public static void handleInit(DeviceController controller, Scheduler reply) {
    byte[] data = reply.getData();
    controller.deviceInfo = new DeviceInfo(data);
    byte mode = reply.getData()[0];
    // A first byte of 1 means the controller runs its application, anything else is the bootloader.
    if (mode == (byte) 1) {
      DeviceInfo info = controller.deviceInfo;
      boolean supported = false;
      // There is no early break, so the whole list is scanned even after a match.
      for (Integer id : controller.supportedIds) {
        if (id.intValue() == info.controllerType) {
          supported = true;
        }
      }

      if (supported) {
        // Enables retries for follow-up requests and resets their budget.
        controller.requestPending = true;
        controller.retryCount = 0;
        controller.emit(ScreenEvent.STATE_INITIALIZED);
        DeviceInfo currentInfo = controller.deviceInfo;
        AppVersion version = controller.minVersion;
        // Both version and revision must reach the device's requirement; for example version 5
        // with revision 2 against required 5 and 3 is old.
        boolean upToDate = version.skipVersionCheck || (version.version >= currentInfo.requiredVersion && version.revision >= currentInfo.requiredRevision);
        if (!upToDate) {
          controller.emit(ScreenEvent.OLD_PROGRAM_VERSION);
        }

        Command command = Command.POLECENIE_LISTA_POLECEN_NEW;
        Transport transport = controller.transport;
        controller.sendCommand(new Scheduler(transport, command, (byte) 0)).b(new StatusObserver(controller));
        String previousSerial = controller.serialNumber;
        // A change is reported only when a previous serial is known, so the first connection never
        // fires this event.
        if (previousSerial != null && !previousSerial.equals(controller.deviceInfo.getSerialNumber())) {
          controller.emit(ScreenEvent.DRIVER_SERIAL_NUMBER_CHANGED);
        }

        controller.serialNumber = controller.deviceInfo.getSerialNumber();
      } else {
        // Unsupported controller types publish an error string id and then query the status.
        controller.subjects.codeSubject.d(R.string.app_unsuported_controller);
        d3.g_2<ConnectionState> status = controller.fetchStatus();
        j3.a_2.c_2 onNext = j3.a_2.d;
        j3.a_2.g_2 onFailure = j3.a_2.e;
        j3.a_2.b_2 onComplete = j3.a_2.c;
        status.b(new j_2<>(onNext, onFailure, onComplete));
      }
    } else {
      controller.emit(ScreenEvent.BOOTLOADER_MODE);
    }
  }

  public final d3.g_2<ConnectionState> fetchStatus() {
    // Clearing the flag first stops any pending retry loop.
    requestPending = false;
    return codec.observeSession().f(new FunctionalAdapter(2));
  }

  @Override
  public final void onInit() {
  }

  @Override
  public final void onReset() {
    // Clears the pending flag and device info so that the next connection starts from a clean
    // state.
    requestPending = false;
    deviceInfo = null;
  }
}
