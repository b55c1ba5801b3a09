/*
 * Finishes a disconnect started by ConnectTask: it ends the disconnect stream with DISCONNECTED,
 * completes the connect stream, and tears the connection down. accept() and run() do the same
 * work, so one instance serves as both the error and the completion handler of the disconnect
 * command.
 */
package app.dte.link;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class DisconnectTask implements Consumer<Object>, Action {
    public final ConnectionManager manager;
    public final ObservableEmitter<ConnectionState> observer;


    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        ConnectionManager connectionManager = manager;
        ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
        ObservableEmitter<ConnectionState> observer = this.observer;
        observer.onNext(connectionState);
        observer.onComplete();
        // The connect subscriber is read and completed under the manager's monitor, the same lock
        // fail() and the reader thread hold; cleanup runs after the lock is released.
        synchronized (connectionManager) {
            ObservableEmitter<ConnectionState> subscriber = connectionManager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                connectionManager.subscriber.onComplete();
            }
        }
        connectionManager.cleanup();
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        ConnectionManager connectionManager = manager;
        ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
        ObservableEmitter<ConnectionState> observer = this.observer;
        observer.onNext(connectionState);
        observer.onComplete();
        synchronized (connectionManager) {
            ObservableEmitter<ConnectionState> subscriber = connectionManager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                connectionManager.subscriber.onComplete();
            }
        }
        connectionManager.cleanup();
    }

    public DisconnectTask(ConnectionManager connectionManager, ObservableEmitter<ConnectionState> emitter) {
        this.manager = connectionManager;
        this.observer = emitter;
    }
}
