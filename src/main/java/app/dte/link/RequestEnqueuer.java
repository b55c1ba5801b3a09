/*
 * Puts a Request into its manager's queue, both when a sendRequest() observable is subscribed and
 * each time a periodic request's timer fires.
 */
package app.dte.link;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public final class RequestEnqueuer implements ObservableOnSubscribe<Frame>, Consumer<Object> {
    public final ConnectionManager manager;
    public final Request request;


    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<Frame> emitter) {
        ConnectionManager connectionManager = manager;
        Request request = this.request;
        // The emitter is stored before queueing, because the writer skips requests whose
        // subscriber is null.
        request.subscriber = emitter;
        connectionManager.requestQueue.add(request);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        ConnectionManager connectionManager = manager;
        // A timer tick re-queues only while connected and not cancelled; otherwise it completes
        // the request stream, which ends the periodic chain.
        if (connectionManager.state.getValue() == ConnectionState.STATE_CONNECTED) {
            Request request = this.request;
            if (!request.cancelled) {
                connectionManager.requestQueue.add(request);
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
