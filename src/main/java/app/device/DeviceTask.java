/*
 * Base class for device tasks. It holds the address source, transport and schedulers, publishes
 * typed screen events through events, and listens to the shared event subject on the observe
 * scheduler. sendCommand looks up the queue priority for a frame's command code and sends the
 * frame on the transport's connection through RetryFunction. ReplyObserver turns each raw reply
 * into an onReply call with a Frame.
 */
package app.device;

import app.activity.ConsumerDispatcher;
import app.util.AppGlobals;
import app.dte.link.AddressSource;
import app.dte.link.Frame;
import app.dte.link.TransportProvider;
import app.protocol.Command;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import app.dte.link.Priority;

public abstract class DeviceTask<T> {
  /**
   * A PublishSubject, so only observers subscribed at the time of emit see an event.
   */
  public final PublishSubject<T> events = PublishSubject.create();
  public final AddressSource addressSource;
  public final TransportProvider transportProvider;
  public final DeviceSubjects subjects;
  public final Scheduler subscribeScheduler;
  public final Scheduler observeScheduler;

  public DeviceTask(AddressSource addressSource, TransportProvider transportProvider, DeviceSubjects subjects, Scheduler subscribeScheduler, Scheduler observeScheduler) {
    this.addressSource = addressSource;
    this.transportProvider = transportProvider;
    this.subjects = subjects;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    // With null subjects the task gets no shared device events.
    if (subjects != null) {
      subjects.eventSubject.observeOn(observeScheduler).subscribe(new ConsumerDispatcher(5, this));
    }
  }

  public abstract void onInit();

  public abstract void onReset();

  /**
   * Finds the queue priority for the request code. Unknown codes fall back to a Priority
   * built with 0, so the send still goes ahead.
   */
  public final Observable<Frame> sendCommand(Frame request) {
    Command[] commands = Command.values();
    Priority priority = null;
    // The first command whose code matches wins, in declaration order.
    for (Command command : commands) {
      if (command.code == request.getCommand()) {
        priority = command.priority;
        break;
      }
    }

    Priority spec = priority == null ? new Priority(0) : priority;
    // Each request is sent on the connection from the transport provider, with 0 passed as the
    // repeat period, so it is sent once.
    return transportProvider.getConnection().flatMap(new RetryFunction(request, spec, 0));
  }

  public final void emit(Enum event) {
    // The cast is unchecked, so callers must pass enum values of the task's T.
    events.onNext((T) event);
  }

  public abstract static class ReplyObserver extends DisposableObserver {
    @Override
    public final void onNext(Object reply) {
      // Replies must be Frames, otherwise the cast throws a ClassCastException.
      onReply((Frame) reply);
    }

    @Override
    public void onError(Throwable error) {
      String message = error.toString();
      if (AppGlobals.debugMode) {
        message.toString();
      }
    }

    @Override
    public final void onComplete() {
    }

    public abstract void onReply(Frame reply);
  }
}
