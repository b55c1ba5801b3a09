/*
 * Turns a stream of errors into delayed retry signals by flat-mapping each error through
 * RetryDelayHandler, which runs onRetry.
 */
package retry;

import app.sensor.EmptyRunnable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class RetryOnError implements Function {
    public final Runnable onRetry;

    @Override
    public final Object apply(Object obj) {
        return ((Observable) obj).flatMap(new RetryDelayHandler(this));
    }

    public RetryOnError(EmptyRunnable runnable) {
        this.onRetry = runnable;
    }
}
