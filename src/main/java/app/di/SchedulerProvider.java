/*
 * Turns the int kind into an RxJava scheduler: 0 gives a bounded thread pool, 1 and 2 the Android
 * main-thread scheduler, and any other value Schedulers.io(). Each get() runs createScheduler
 * again, so each kind-0 call makes a new pool.
 */
package app.di;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SchedulerProvider implements app.inject.InstanceProvider {

    public final int kind;
    public final AppModule module;

    public SchedulerProvider(AppModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }


    public final io.reactivex.Scheduler createScheduler() {
        switch (kind) {
        case 0:
            // Two core threads take tasks first, and further tasks wait in the 20-slot queue. Only
            // a full queue starts extra threads, up to 4, which stop after 5 idle seconds. With 4
            // threads busy and 20 tasks queued, the next task is rejected.
            return new io.reactivex.internal.schedulers.ExecutorScheduler(new ThreadPoolExecutor(2, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(20)), false);
        case 1: {
            io.reactivex.Scheduler scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
            if (scheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            return scheduler;
        }
        case 2: {
            io.reactivex.Scheduler scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
            if (scheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            return scheduler;
        }
        default:
            return io.reactivex.schedulers.Schedulers.io();
        }
    }


    @Override
    public final Object get() {
        switch (kind) {
        case 0:
            return createScheduler();
        case 1:
            return createScheduler();
        case 2:
            return createScheduler();
        default:
            return createScheduler();
        }
    }

}
