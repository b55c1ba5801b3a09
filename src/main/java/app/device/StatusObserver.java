/*
 * Handles the reply to the command-list request by posting INTERPRETER_STATUS_CHANGED and then
 * GET_DEFAULTS, in that order, on the shared event subject.
 */
package app.device;

import app.bluetooth.BitSetConverter;
import app.event.DeviceEvent;
import app.dte.link.Frame;

public final class StatusObserver extends DeviceTask.ReplyObserver {
  public final DeviceController controller;

  public StatusObserver(DeviceController deviceController) {
    controller = deviceController;
  }

  @Override
  public final void onReply(Frame reply) {
    BitSetConverter.toBitSet(reply.getPayload());
    DeviceTask task = controller;
    task.subjects.eventSubject.onNext(DeviceEvent.INTERPRETER_STATUS_CHANGED);
    task.subjects.eventSubject.onNext(DeviceEvent.GET_DEFAULTS);
  }
}
