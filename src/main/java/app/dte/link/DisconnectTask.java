package app.dte.link;

import core.Observer;
import functions.Action;
import functions.EventConsumer;
import operators.ObservableCreate;

/**
 * accept and run do the same teardown, so a disconnect handler of either kind ends in
 * DISCONNECTED.
 */
public final class DisconnectTask implements EventConsumer, Action {
    public final ConnectionManager manager;
    public final Observer observer;


    @Override // functions.EventConsumer
    public final void accept(Object obj) {
        ConnectionManager connectionManager = manager;
        ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
        Observer observer = this.observer;
        observer.onNext(connectionState);
        observer.onComplete();
        // Also completes the connect stream, which runs the finally task registered in connect().
        synchronized (connectionManager) {
            Observer<ConnectionState> subscriber = connectionManager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                connectionManager.subscriber.onComplete();
            }
        }
        connectionManager.cleanup();
    }

    @Override // functions.Action
    public final void run() {
        ConnectionManager connectionManager = manager;
        ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
        Observer observer = this.observer;
        observer.onNext(connectionState);
        observer.onComplete();
        synchronized (connectionManager) {
            Observer<ConnectionState> subscriber = connectionManager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                connectionManager.subscriber.onComplete();
            }
        }
        connectionManager.cleanup();
    }

    public DisconnectTask(ConnectionManager connectionManager, ObservableCreate.Emitter emitter) {
        this.manager = connectionManager;
        this.observer = emitter;
    }
}
