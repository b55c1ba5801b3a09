package app.device;

import app.event.DeviceEvent;

/**
 * Holds the two event streams shared between device tasks.
 */
public final class DeviceSubjects {
  public final v3.b_2<DeviceEvent> eventSubject = new v3.b_2<>();
  public final v3.b_2<Integer> codeSubject = new v3.b_2<>();
}
