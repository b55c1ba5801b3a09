package app.dte.link;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * subscribe() sends a request for the first time. accept() is the repeat-timer tick that resends
 * it.
 */
public final class RequestEnqueuer implements ObservableOnSubscribe<Frame>, Consumer<Object> {
    public final ConnectionManager manager;
    public final Request request;


    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<Frame> emitter) {
        // Binds the request to its stream. Until this is set, the writer skips the request.
        request.subscriber = emitter;
        manager.requestQueue.add(request);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Only re-enqueues while connected and not cancelled. Otherwise the repeat stream
        // completes.
        if (manager.state.getValue() == ConnectionState.STATE_CONNECTED) {
            if (!request.cancelled) {
                manager.requestQueue.add(request);
                return;
            }
        }
        request.subscriber.onComplete();
    }

    public RequestEnqueuer(ConnectionManager connectionManager, Request request) {
        this.manager = connectionManager;
        this.request = request;
    }
}
