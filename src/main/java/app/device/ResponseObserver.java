package app.device;

import app.activity.ConsumerDispatcher;
import app.device2.ConfigRequest;
import app.device2.DeviceConnection;
import app.link.ConnectionState;
import app.link.Scheduler;

import bluetooth.settings.ui.ActionHandler;

import l3.j_2;

public final class ResponseObserver extends DeviceTask.ReplyObserver {
  public final DeviceController controller;

  public ResponseObserver(DeviceController deviceController) {
    controller = deviceController;
  }

  @Override
  public final void onReply(Scheduler reply) {
    int length = reply.getData().length;
    DeviceController deviceController = controller;
    // Long replies carry a configuration byte at offset 37 that is applied before initialising.
    if (length >= 38) {
      DeviceConnection config = deviceController.config;
      byte configByte = reply.getData()[37];
      ConfigRequest request = new ConfigRequest(configByte, config);
      d3.a_2 completable = new m3.a_2(request);
      ActionHandler actionHandler = new ActionHandler(2, this, reply);
      ConsumerDispatcher consumerDispatcher = new ConsumerDispatcher(6, this);
      // The configuration is applied asynchronously; the handlers passed here continue with the
      // reply or report a failure.
      completable.a(new l3.e_2(actionHandler, consumerDispatcher));
    } else {
      DeviceController.handleInit(deviceController, reply);
    }
  }

  @Override
  public final void onError(Throwable error) {
    d3.g_2<ConnectionState> status = controller.fetchStatus();
    j3.a_2.c_2 onNext = j3.a_2.d;
    j3.a_2.g_2 onFailure = j3.a_2.e;
    j3.a_2.b_2 onComplete = j3.a_2.c;
    status.b(new j_2<>(onNext, onFailure, onComplete));
  }
}
