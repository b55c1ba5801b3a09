package app.dte.link;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * accept and run do the same teardown, so a disconnect handler of either kind ends in
 * DISCONNECTED.
 */
public final class DisconnectTask implements Consumer<Object>, Action {
    public final ConnectionManager manager;
    public final ObservableEmitter<ConnectionState> observer;


    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        observer.onNext(ConnectionState.STATE_DISCONNECTED);
        observer.onComplete();
        // Also completes the connect stream, which runs the finally task registered in connect().
        synchronized (manager) {
            ObservableEmitter<ConnectionState> subscriber = manager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                manager.subscriber.onComplete();
            }
        }
        manager.cleanup();
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        observer.onNext(ConnectionState.STATE_DISCONNECTED);
        observer.onComplete();
        synchronized (manager) {
            ObservableEmitter<ConnectionState> subscriber = manager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                manager.subscriber.onComplete();
            }
        }
        manager.cleanup();
    }

    public DisconnectTask(ConnectionManager connectionManager, ObservableEmitter<ConnectionState> emitter) {
        this.manager = connectionManager;
        this.observer = emitter;
    }
}
