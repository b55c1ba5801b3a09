package app.di;

import app.module.Styleables;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppModule implements c3.b_2 {

    public final int kind;
    public final Styleables provider;

    public AppModule(Styleables provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }


    /**
     * Kind 0 builds a new pool on every call: 2 core threads, up to 4, with idle extras ending
     * after 5 seconds. Threads beyond 2 start only once the 20-slot queue is full.
     */
    public final d3.l_2 createScheduler() {
        switch (kind) {
        case 0:
            return new q3.d_2(new ThreadPoolExecutor(2, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(20)));
        case 1: {
            e3.b_2 scheduler = e3.a_2.a;
            // Fails fast here instead of handing out a null scheduler.
            if (scheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            return scheduler;
        }
        case 2: {
            e3.b_2 scheduler = e3.a_2.a;
            if (scheduler == null) {
                throw new NullPointerException("scheduler == null");
            }
            return scheduler;
        }
        default:
            return u3.a_2.c;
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
