/*
 * Maps each error item from a retry stream to a one-second timer, running the optional retry
 * callback first.
 */
package retry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import java.util.concurrent.TimeUnit;

public final class RetryDelayHandler implements Function {
    public final RetryOnError source;

    // Runs the retry callback, then emits after one second.
    @Override
    public final Object apply(Object obj) {
        RetryOnError retryOnError = this.source;
        Runnable runnable = retryOnError.onRetry;
        if (runnable != null) {
            runnable.run();
        }
        // Every error waits 1000 ms before the next attempt, and this handler sets no limit on the
        // number of attempts.
        return Observable.timer(1000, TimeUnit.MILLISECONDS);
    }

    public RetryDelayHandler(RetryOnError retryOnError) {
        this.source = retryOnError;
    }
}
