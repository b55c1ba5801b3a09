/*
 * Shared publish subjects for device events and for integer string resource ids, such as errors.
 */
package app.device;

import app.event.DeviceEvent;

import io.reactivex.subjects.PublishSubject;

public final class DeviceSubjects {
  public final PublishSubject<DeviceEvent> eventSubject = PublishSubject.create();
  public final PublishSubject<Integer> codeSubject = PublishSubject.create();
}
