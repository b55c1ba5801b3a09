/*
 * Runs the connect and disconnect sequences of one ConnectionManager as RxJava callbacks, and
 * reports worker failures to the connection's subscriber. As ObservableOnSubscribe it either opens
 * the channel and starts the reader and writer threads, or sends the disconnect command and hands
 * the outcome to DisconnectTask. As Action it blocks until manager.disconnect() terminates. Each
 * step is published both to the caller's emitter and to manager.state, and fail() and the connect
 * error branch read manager.subscriber while holding the manager's monitor.
 */
package app.dte.link;

import app.di.FunctionalAdapter;
import app.protocol.Command;
import app.reactive.CountDownSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.util.ExceptionHelper;
import java.util.concurrent.TimeUnit;

/**
 * Mode 1 runs the disconnect sequence and any other mode runs the connect sequence. run() ignores
 * mode and subscribes to disconnect().
 */
public final class ConnectTask implements ObservableOnSubscribe<ConnectionState>, Action {

    /**
     * ConnectionManager creates instances with 0 (its cleanupAction), 1 (disconnect), 2 (connect)
     * and 3 (the doFinally action of connect()).
     */
    public final int mode;
    public final ConnectionManager manager;

    /**
     * Reports a worker failure to the connect subscriber if it is still live, then tears the
     * connection down; cleanup runs even with no subscriber, so the workers stop and queued
     * requests fail with Channel.ClosedException.
     */
    public final void fail(Throwable th) {
        synchronized (manager) {
            ObservableEmitter<ConnectionState> subscriber = manager.subscriber;
            if (subscriber != null && !subscriber.isDisposed()) {
                manager.subscriber.onError(th);
            }
            manager.cleanup();
        }
    }


    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<ConnectionState> emitter) {
        switch (mode) {
            case 1:
                ConnectionManager connectionManager = manager;
                // DISCONNECTING goes to this caller first and then to every observer of
                // manager.state.
                emitter.onNext(ConnectionState.STATE_DISCONNECTING);
                connectionManager.state.onNext(ConnectionState.STATE_DISCONNECTING);
                // The disconnect command is sent once (repeat 0) at its own priority; an error,
                // completion, or no result within one second all finish the sequence through
                // DisconnectTask, passed as both onError and onComplete. If the channel is already
                // closed, sendRequest errors at once and the teardown still runs.
                connectionManager.sendRequest(new Frame(connectionManager.addressSource, Command.POLECENIE_ROZLACZ, (byte) 0), Command.POLECENIE_ROZLACZ.priority, 0).timeout(1L, TimeUnit.SECONDS).subscribe(new FunctionalAdapter(1), new DisconnectTask(connectionManager, emitter), new DisconnectTask(connectionManager, emitter));

                break;
            default:
                ConnectionManager connectionManager2 = manager;
                // Stored before the channel opens so that fail(), DisconnectTask and the reader
                // thread can later end this connect stream; after CONNECTED the stream stays open
                // until one of them signals onError or onComplete.
                connectionManager2.subscriber = emitter;
                try {
                    ConnectionState state = ConnectionState.STATE_CONNECTING;
                    emitter.onNext(state);
                    connectionManager2.state.onNext(state);
                    // An exception from open() skips the worker start and lands in the catch block
                    // below.
                    connectionManager2.channel.open();
                    // Must be true before the threads start, because both worker loops exit as
                    // soon as they see it false.
                    connectionManager2.workerState.running.getAndSet(true);
                    StreamReader streamReader = new StreamReader(connectionManager2.workerState, connectionManager2);
                    RequestWriter requestWriter = new RequestWriter(connectionManager2.workerState, connectionManager2);
                    // The reader runs at priority 9 (MAX_PRIORITY - 1) and starts before the
                    // writer, so it is already polling workerState.currentRequest when the writer
                    // first sets it.
                    Thread readerThread = new Thread(new WorkerTask(1, (Object) streamReader));
                    readerThread.setName("StreamObserver");
                    readerThread.setPriority(Thread.MAX_PRIORITY - 1);
                    readerThread.start();
                    Thread writerThread = new Thread(new WorkerTask(0, (Object) requestWriter));
                    writerThread.setName("QueueObserver");
                    writerThread.setPriority(Thread.MAX_PRIORITY - 2);
                    writerThread.start();
                    ConnectionState state2 = ConnectionState.STATE_CONNECTED;
                    emitter.onNext(state2);
                    connectionManager2.state.onNext(state2);
                } catch (Exception e) {
                    // Unlike fail(), this branch runs cleanup only when the connect subscriber is
                    // still live.
                    synchronized (connectionManager2) {
                        ObservableEmitter<ConnectionState> subscriber = connectionManager2.subscriber;
                        if (subscriber != null && !subscriber.isDisposed()) {
                            connectionManager2.subscriber.onError(e);
                            connectionManager2.cleanup();
                        }
                    }
                }
        }
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // Disconnects synchronously by subscribing to manager.disconnect() and blocking the
        // calling thread until it terminates, which lets connect() use this task as its doFinally
        // action.
        Observable<ConnectionState> disconnection = manager.disconnect();
        CountDownSubscriber countDownSubscriber = new CountDownSubscriber();
        // countDownSubscriber is both the error consumer and the completion action, so either
        // terminal event releases the wait; onNext values are ignored.
        LambdaObserver<ConnectionState> disposable = new LambdaObserver<>(Functions.emptyConsumer(), countDownSubscriber, countDownSubscriber, Functions.emptyConsumer());
        disconnection.subscribe(disposable);
        if (countDownSubscriber.getCount() != 0) {
            try {
                countDownSubscriber.await();
            } catch (InterruptedException e) {
                // On interrupt the pending disconnect is disposed and the interrupt flag restored
                // before failing with IllegalStateException.
                DisposableHelper.dispose(disposable);
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for subscription to complete.", e);
            }
        }
        Throwable th = countDownSubscriber.error;
        if (th != null) {
            // The stored error is rethrown as an unchecked exception through
            // ExceptionHelper.wrapOrThrow, since Action.run callers receive it as a thrown
            // exception.
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    public ConnectTask(ConnectionManager connectionManager, int mode) {
        this.mode = mode;
        this.manager = connectionManager;
    }

}
