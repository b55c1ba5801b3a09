/*
 * A one-shot latch that either signal releases. accept records its argument as the error, while
 * run signals completion. After await, a null error means completion.
 */
package app.reactive;

import java.util.concurrent.CountDownLatch;

public final class CountDownSubscriber extends CountDownLatch implements io.reactivex.functions.Consumer, io.reactivex.functions.Action {

    public Throwable error;

    public CountDownSubscriber() {
        super(1);
    }

    @Override
    public final void accept(Object e) {
        this.error = (Throwable) e;
        countDown();
    }

    @Override
    public final void run() {
        countDown();
    }

}
