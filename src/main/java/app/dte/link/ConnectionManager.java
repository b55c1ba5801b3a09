/*
 * Owns one transport channel and the queue of outgoing requests, and exposes connect, disconnect
 * and request sending as RxJava observables. connect() runs ConnectTask's connect sequence, which
 * opens the channel and starts a reader and a writer thread sharing workerState; sendRequest()
 * puts a Request into the priority queue the writer drains. Connection status lives in the state
 * subject, and cleanup() is the common teardown used by ConnectTask, DisconnectTask and the reader
 * thread.
 */
package app.dte.link;

import channel.Channel;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableDoFinally;
import io.reactivex.internal.operators.observable.ObservableDoOnEach;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import java.util.concurrent.PriorityBlockingQueue;

public final class ConnectionManager implements ConnectionSource {

    /**
     * One comparator instance shared by every manager's request queue.
     */
    public static final RequestPriorityComparator REQUEST_ORDER = new RequestPriorityComparator();

    public final AddressSource addressSource;
    public final Scheduler scheduler;
    /**
     * The initial capacity of 100 is not a limit; PriorityBlockingQueue grows as needed.
     */
    public final PriorityBlockingQueue<Request> requestQueue;
    public final Channel channel;
    /**
     * Starts as DISCONNECTED; each new subscriber receives the latest state immediately.
     */
    public final BehaviorSubject<ConnectionState> state;
    /**
     * Emitter of the active connect() stream, null when no connection runs; ConnectTask,
     * DisconnectTask and WorkerTask read it under this manager's monitor.
     */
    public ObservableEmitter<ConnectionState> subscriber;
    /**
     * Set once the writer has tried the Bluetooth wake-up and reset by cleanup(), so each
     * connection gets at most one attempt.
     */
    public boolean wakeupSent;
    public final WorkerState workerState;

    public ConnectionManager(Channel channel, AddressSource addressSource, Scheduler scheduler) {
        this.requestQueue = new PriorityBlockingQueue<>(100, REQUEST_ORDER);
        this.state = BehaviorSubject.createDefault(ConnectionState.STATE_DISCONNECTED);
        this.wakeupSent = false;
        this.workerState = new WorkerState();
        this.channel = channel;
        this.addressSource = addressSource;
        this.scheduler = scheduler;
        // This mode-0 task is never subscribed; the workers use it for fail() and to reach this
        // manager.
        this.workerState.cleanupAction = new ConnectTask(this, 0);
    }

    @Override // app.dte.link.ConnectionSource
    public final Subject getStates() {
        return this.state;
    }

    @Override // app.dte.link.ConnectionSource
    public final Observable<ConnectionState> disconnect() {
        BehaviorSubject<ConnectionState> subject = this.state;
        // Only CONNECTED and CONNECTING run the disconnect command; DISCONNECTING or DISCONNECTED
        // yield a single DISCONNECTED value, so a second disconnect during one in progress sends
        // no further command.
        if (subject.getValue() == ConnectionState.STATE_CONNECTED || subject.getValue() == ConnectionState.STATE_CONNECTING) {
            return new ObservableCreate<>(new ConnectTask(this, 1));
        }
        return new ObservableJust<>(ConnectionState.STATE_DISCONNECTED);
    }

    @Override // app.dte.link.ConnectionSource
    public final ObservableDoFinally connect() {
        ObservableCreate observable = new ObservableCreate(new ConnectTask(this, 2));
        // Whenever the connect stream terminates or is disposed, the mode-3 task runs a blocking
        // disconnect.
        return new ObservableDoFinally(observable, new ConnectTask(this, 3));
    }

    @Override // app.dte.link.ConnectionSource
    public final Observable<Frame> sendRequest(Frame frame, Priority priority, int repeatMs) {
        Observable observable;
        Request request = new Request(frame, priority, repeatMs);
        Channel channel = this.channel;
        // A missing or closed channel fails the request at once instead of queueing it where no
        // writer would take it.
        if (channel == null || !channel.isOpen()) {
            observable = Observable.error(new Channel.ClosedException());
        } else {

            RequestEnqueuer enqueuer = new RequestEnqueuer(this, request);
            // Subscribing stores the emitter in the request and queues it; observeOn moves frames
            // and terminal events onto the manager's scheduler.
            Observable<Frame> onSchedule = new ObservableCreate<>(enqueuer).observeOn(this.scheduler);

            RequestFlagSetter flagSetter = new RequestFlagSetter(request, 0);
            // Both error and completion set request.cancelled, so the writer skips it if it is
            // still queued and a periodic request stops re-enqueuing.
            ObservableDoOnEach<Frame> lifecycle = new ObservableDoOnEach<>(onSchedule, Functions.emptyConsumer(), Functions.actionConsumer(flagSetter), flagSetter, Functions.EMPTY_ACTION);


            // The finally action also covers disposal, which neither doOnEach callback sees.
            observable = new ObservableDoFinally(lifecycle, new RequestFlagSetter(request, 1));
        }
        return observable;
    }

    public final void cleanup() {
        // Cleared first so later failures no longer signal the old connect subscriber.
        this.subscriber = null;
        // Both worker loops check this flag and exit when it is false.
        this.workerState.running.getAndSet(false);
        try {
            this.channel.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        this.wakeupSent = false;
        // Each still-queued request gets Channel.ClosedException unless disposed; an exception
        // from one emitter is printed and draining continues.
        while (!this.requestQueue.isEmpty()) {
            try {
                Request request = this.requestQueue.poll();
                if (!request.subscriber.isDisposed()) {
                    request.subscriber.onError(new Channel.ClosedException());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BehaviorSubject<ConnectionState> subject = this.state;
        // A repeated call leaves the state unchanged instead of emitting DISCONNECTED again.
        if (subject.getValue() != ConnectionState.STATE_DISCONNECTED) {
            subject.onNext(ConnectionState.STATE_DISCONNECTED);
        }
    }
}
