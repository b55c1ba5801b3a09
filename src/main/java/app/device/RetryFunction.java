package app.device;

import app.dte.link.ConnectionSource;
import app.dte.link.Frame;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import app.dte.link.Priority;

import java.util.concurrent.TimeUnit;

/**
 * Acts as one of three functions picked by kind: 0 wraps the error stream, 1 decides per error
 * whether to retry, and 2 sends the request on a connection.
 */
public final class RetryFunction implements Function {
  public final int kind;
  public final Object source;
  public final Object extra;
  public final int retries;

  public RetryFunction(DeviceController controller, int retries, Runnable onRetry, int kind) {
    this.kind = kind;
    this.source = controller;
    this.retries = retries;
    this.extra = onRetry;
  }

  @Override
  public final Object apply(Object value) {
    int kind = this.kind;
    int retries = this.retries;
    Object extra = this.extra;
    Object source = this.source;
    switch (kind) {
      case 0:
        {
          DeviceController controller = (DeviceController) source;
          Runnable onRetry = (Runnable) extra;
          Observable errors = (Observable) value;
          return errors.flatMap(new RetryFunction(controller, retries, onRetry, 1));
        }
      case 1:
        {
          DeviceController controller = (DeviceController) source;
          Runnable onRetry = (Runnable) extra;
          Throwable error = (Throwable) value;
          // Retry after a delay while the device is initialized and the budget is not used up.
          if (controller.initialized) {
            int count = controller.retryCount;
            // The MAX_VALUE guard keeps the increment from overflowing; with retries 3 the 1st to
            // 3rd errors retry and the 4th fails.
            if (count != Integer.MAX_VALUE && (controller.retryCount = count + 1) <= retries) {
              if (onRetry != null) {
                onRetry.run();
              }
              // A retry is signalled by a 2000 ms timer emission.
              return Observable.timer(2000L, TimeUnit.MILLISECONDS);
            }
          }
          // Once the device is no longer initialized or the budget is spent, the original error
          // ends the stream.
          return Observable.error(error);
        }
      default:
        {
          Frame request = (Frame) source;
          Priority priority = (Priority) extra;
          return ((ConnectionSource) value).sendRequest(request, priority, retries);
        }
    }
  }

  public RetryFunction(Frame request, Priority priority, int repeatMs) {
    this.kind = 2;
    this.source = request;
    this.extra = priority;
    this.retries = repeatMs;
  }
}
