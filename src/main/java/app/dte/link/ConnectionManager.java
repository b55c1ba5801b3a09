package app.dte.link;

import channel.Channel;
import core.DataStore;
import core.Observable;
import core.Observer;
import internal.Functions;
import operators.ObservableCreate;
import operators.ObservableDelegate;
import operators.ObservableDoFinally;
import operators.ObservableDoOnLifecycle;
import operators.ObservableJust;
import operators.ObservableOnSchedule;
import priority.Priority;
import subjects.Subject;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Owns one channel, its request queue and the two worker threads. Each transport gets its own
 * instance.
 */
public final class ConnectionManager implements ConnectionSource {

    public static final RequestPriorityComparator REQUEST_ORDER = new RequestPriorityComparator();

    public final AddressSource addressSource;
    public final DataStore scheduler;
    public final PriorityBlockingQueue<Request> requestQueue;
    public final Channel channel;
    public final Subject<ConnectionState> state;
    public Observer<ConnectionState> subscriber;
    public boolean wakeupSent;
    public final WorkerState workerState;

    public ConnectionManager(Channel channel, AddressSource addressSource, DataStore scheduler) {
        // PriorityBlockingQueue grows past 100, so this is only an initial capacity and not a
        // limit.
        this.requestQueue = new PriorityBlockingQueue<>(100, REQUEST_ORDER);
        this.state = Subject.createDefault(ConnectionState.STATE_DISCONNECTED);
        this.wakeupSent = false;
        this.workerState = new WorkerState();
        this.channel = channel;
        this.addressSource = addressSource;
        this.scheduler = scheduler;
        // Worker errors route through this task's fail() to reach the connect subscriber.
        this.workerState.cleanupAction = new ConnectTask(this, 0);
    }

    @Override // app.dte.link.ConnectionSource
    public final Subject getStates() {
        return this.state;
    }

    @Override // app.dte.link.ConnectionSource
    public final Observable<ConnectionState> getConnection() {
        Subject<ConnectionState> subject = this.state;
        // Only a connected or connecting link needs the disconnect sequence. Otherwise
        // DISCONNECTED is emitted directly.
        if (subject.getValue() == ConnectionState.STATE_CONNECTED || subject.getValue() == ConnectionState.STATE_CONNECTING) {
            return new ObservableCreate<>(new ConnectTask(this, 1));
        }
        return new ObservableJust<>(ConnectionState.STATE_DISCONNECTED);
    }

    @Override // app.dte.link.ConnectionSource
    public final ObservableDoFinally connect() {
        ObservableCreate observable = new ObservableCreate(new ConnectTask(this, 2));
        // When the connect stream ends or is disposed, the finally task runs a blocking
        // disconnect.
        return new ObservableDoFinally(observable, new ConnectTask(this, 3));
    }

    @Override // app.dte.link.ConnectionSource
    public final Observable<Frame> sendRequest(Frame frame, Priority priority, int retries) {
        Observable observable;
        Request request = new Request(frame, priority, retries);
        Channel channel = this.channel;
        // Fails immediately when the channel is closed, so nothing is queued while disconnected.
        if (channel == null || !channel.isOpen()) {
            observable = Observable.error(new Throwable("Disconnected"));
        } else {

            RequestEnqueuer enqueuer = new RequestEnqueuer(this, request);
            // The request is queued only on subscription, and its results are delivered on the
            // scheduler.
            ObservableOnSchedule onSchedule = new ObservableDelegate(new ObservableCreate(enqueuer)).observeOn(this.scheduler);

            RequestFlagSetter flagSetter = new RequestFlagSetter(request, 0);
            // Disposal or termination marks the request cancelled, so queued copies and repeat
            // timers stop.
            ObservableDoOnLifecycle lifecycle = new ObservableDoOnLifecycle(onSchedule, new Functions.ActionWrapper(flagSetter), flagSetter, Functions.EMPTY_CALLBACK);


            observable = new ObservableDoFinally(lifecycle, new RequestFlagSetter(request, 1));
        }
        return observable;
    }

    /**
     * Order matters: workers stop first, then the channel closes, then pending requests are
     * failed.
     */
    public final void cleanup() {
        this.subscriber = null;
        this.workerState.running.getAndSet(false);
        try {
            this.channel.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Lets the next connection try the Bluetooth wake-up once again.
        this.wakeupSent = false;
        while (!this.requestQueue.isEmpty()) {
            try {
                // Each exception is logged on its own, so one failing request does not stop
                // draining.
                Request request = (Request) this.requestQueue.poll();
                if (!request.subscriber.isDisposed()) {
                    request.subscriber.onError(new Throwable("Disconnected"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Subject<ConnectionState> subject = this.state;
        // Avoids emitting a duplicate DISCONNECTED when the state is already disconnected.
        if (subject.getValue() != ConnectionState.STATE_DISCONNECTED) {
            subject.onNext(ConnectionState.STATE_DISCONNECTED);
        }
    }
}
