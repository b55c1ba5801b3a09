package app.device;

import app.activity.ConsumerDispatcher;
import app.config.Styleables;
import app.link.Codec;
import app.link.Scheduler;
import app.link.Transport;
import app.protocol.Command;
import app.response.ResponseSpec;

import d3.l_2;

public abstract class DeviceTask<T> {
  public final v3.b_2<T> events = new v3.b_2<>();
  public final Transport transport;
  public final Codec codec;
  public final DeviceSubjects subjects;
  public final l_2 subscribeScheduler;
  public final l_2 observeScheduler;

  public DeviceTask(Transport transport, Codec codec, DeviceSubjects subjects, l_2 subscribeScheduler, l_2 observeScheduler) {
    this.transport = transport;
    this.codec = codec;
    this.subjects = subjects;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    if (subjects != null) {
      // Device events are dispatched on the observe scheduler; without subjects, no event
      // subscription is made.
      subjects.eventSubject.g(observeScheduler).h(new ConsumerDispatcher(5, this));
    }
  }

  public abstract void onInit();

  public abstract void onReset();

  /**
   * Finds the expected response for the request code. Unknown codes fall back to a ResponseSpec
   * built with 0, so the send still goes ahead.
   */
  public final d3.g_2<Scheduler> sendCommand(Scheduler request) {
    Command[] commands = Command.values();
    ResponseSpec response = null;
    for (Command command : commands) {
      if (command.code == request.getCode()) {
        response = command.response;
        break;
      }
    }

    ResponseSpec spec = response == null ? new ResponseSpec(0) : response;
    // Each request is sent on a session from the codec, with 0 passed as the retry count.
    return codec.observeSession().f(new RetryFunction(request, spec, 0));
  }

  public final void emit(Enum event) {
    // Unchecked cast: an event that is not of type T fails only at the consumer.
    events.d((T) event);
  }

  public abstract static class ReplyObserver extends s3.a_2 {
    @Override
    public final void d(Object reply) {
      onReply((Scheduler) reply);
    }

    @Override
    public void onError(Throwable error) {
      // The message is built but only touched in debug builds, so errors are effectively
      // swallowed.
      String message = error.toString();
      if (Styleables.DEBUG) {
        message.toString();
      }
    }

    @Override
    public final void a() {
    }

    public abstract void onReply(Scheduler reply);
  }
}
