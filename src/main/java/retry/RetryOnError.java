package retry;

import app.sensor.EmptyRunnable;
import functions.Mapper;
import reactive.EventStream;

public final class RetryOnError implements Mapper {
    public final Runnable onRetry;

    @Override
    public final Object apply(Object obj) {
        // Each error item is mapped to a delayed timer emission, which the retry operator uses as
        // the trigger to resubscribe.
        return ((EventStream) obj).flatMap(new RetryDelayHandler(this));
    }

    public RetryOnError(EmptyRunnable runnable) {
        this.onRetry = runnable;
    }
}
