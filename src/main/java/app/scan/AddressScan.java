package app.scan;

import app.scan.ErrorForwarder;
import app.scan.ScanState;
import app.scan.ScanTask;

import rx.core.CompletionSource;
import rx.core.Subscribable;
import rx.core.TaskScheduler;

import rx.internal.completable.CombinedSource;
import rx.internal.completable.ScheduledSource;

import rx.internal.observable.EmitterSource;

import rx.internal.observers.ConsumerPair;

import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The address scan, as the first commit held it merged into app.activity.ConsumerDispatcher (its
 * ObservableOnSubscribe part): one task per known address, completing once all have completed.
 * Nothing creates its state or subscribes to it, and ScanState, ScanTask and ErrorForwarder exist
 * nowhere, so it stays out of the build (see README).
 */
public final class AddressScan implements Subscribable {

    public final Object target;

    public AddressScan(Object target) {
        this.target = target;
    }

    @Override
    public void subscribe(EmitterSource.Emitter emitter) throws IOException {
        // The target must be a ScanState; any other object throws ClassCastException here, before
        // anything is emitted.
        ScanState state = (ScanState) target;
        // The counter is reset on every subscription, so a new scan starts counting from zero.
        state.finishedCount.set(0);
        if (state.addresses.isEmpty()) {
            // Addresses are loaded only when the list is empty, so a list left by an earlier
            // subscription is reused.
            state.loadAddresses();
        }
        // Each task is handed this list while it is still being filled.
        ArrayList list = new ArrayList<>();
        // The address list is read under the lock; tasks are only built here and run after it is
        // released.
        synchronized (state.lock) {
            // one scheduled task per known address
            for (String address : (ArrayList<String>) state.addresses) {
                ScanTask task = new ScanTask(state, emitter, list);
                // A null scheduler aborts the whole subscription before any task is scheduled or
                // run, because nothing subscribes to the sources until after the loop.
                TaskScheduler scheduler = Schedulers.io;
                if (scheduler == null) {
                    throw new NullPointerException("scheduler is null");
                }
                list.add(new ScheduledSource(task, scheduler));
            }
        }
        // Completes once all per-address tasks have completed; with no addresses the list is
        // empty.
        CompletionSource merged = new CombinedSource(list);
        // Both completion and error are passed to the same emitter.
        ErrorForwarder onComplete = new ErrorForwarder(emitter);
        ErrorForwarder onError = new ErrorForwarder(emitter);
        merged.subscribe(new ConsumerPair(onComplete, onError));
    }
}
