/*
 * Handles the reply to the connect command. Replies shorter than 38 bytes go straight to
 * handleInit. Longer ones first apply byte 37 through a ConfigRequest wrapped in a Completable,
 * with an ActionHandler and a ConsumerDispatcher as its completion and error callbacks. Any error
 * on the request disconnects the device.
 */
package app.device;

import app.activity.ConsumerDispatcher;
import app.dte.link.ConnectionState;
import app.dte.link.Frame;

import bluetooth.settings.ui.ActionHandler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.completable.CompletableCreate;

public final class ResponseObserver extends DeviceTask.ReplyObserver {
  public final DeviceController controller;

  public ResponseObserver(DeviceController deviceController) {
    controller = deviceController;
  }

  @Override
  public final void onReply(Frame reply) {
    // The length counts payload bytes only. For example, a 37-byte payload goes to handleInit,
    // while a 38-byte one has index 37 as its last byte.
    int length = reply.getPayload().length;
    DeviceController deviceController = controller;
    // Long replies carry a configuration byte at offset 37 that is applied before initialising.
    if (length >= 38) {
      DeviceConnection config = deviceController.config;
      byte configByte = reply.getPayload()[37];
      ConfigRequest request = new ConfigRequest(configByte, config);
      Completable completable = new CompletableCreate(request::runStep);
      ActionHandler actionHandler = new ActionHandler(2, this, reply);
      ConsumerDispatcher consumerDispatcher = new ConsumerDispatcher(6, this);
      completable.subscribe(new CallbackCompletableObserver(consumerDispatcher, actionHandler));
    } else {
      DeviceController.handleInit(deviceController, reply);
    }
  }

  @Override
  public final void onError(Throwable error) {
    // A failed connect request drops the link and clears initialized. The disconnect's own errors
    // go to RxJavaPlugins through ON_ERROR_MISSING.
    Observable<ConnectionState> disconnection = controller.disconnect();
    Consumer onNext = Functions.emptyConsumer();
    Consumer<Throwable> onFailure = Functions.ON_ERROR_MISSING;
    Action onComplete = Functions.EMPTY_ACTION;
    disconnection.subscribe(new LambdaObserver<>(onNext, onFailure, onComplete, Functions.emptyConsumer()));
  }
}
