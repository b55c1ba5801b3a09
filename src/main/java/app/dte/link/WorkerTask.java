/*
 * Runs the two worker loops of a connection on their own threads: mode 0 drains the request queue
 * through RequestWriter, and any other mode feeds handed-over requests to StreamReader. Both loop
 * while workerState.running is true, and the writer passes each request to the reader through
 * workerState.currentRequest inside transmit(). A failure in either loop errors the connect
 * subscriber and runs cleanup(), which clears running and so stops the other loop too; on exit
 * each loop nulls its target's references.
 */
package app.dte.link;

import io.reactivex.ObservableEmitter;
import transfer.ReadException;
import transfer.WriteException;
import java.nio.Buffer;
import java.util.concurrent.TimeoutException;

public final class WorkerTask implements Runnable {
    public final int mode;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {

        switch (mode) {
            case 0:
                RequestWriter requestWriter = (RequestWriter) target;
                Request request = null;

                while (requestWriter.state.running.get()) {
                    Exception error;
                    // A failure while waiting belongs to no request, not to the one sent before.
                    request = null;
                    try {
                        waiting: {
                            do {
                                // Polls every 5 ms rather than blocking in take(), so the loop
                                // notices running turning false; take() is reached only when the
                                // queue is non-empty.
                                if (!requestWriter.manager.requestQueue.isEmpty()) {
                                    request = requestWriter.manager.requestQueue.take();
                                    break waiting;
                                }
                                Thread.sleep(5L);
                            } while (requestWriter.state.running.get());
                            // Running went false while idle, so the references are dropped and the
                            // thread ends without reporting an error.
                            requestWriter.manager = null;
                            requestWriter.state = null;
                            return;
                        }
                        // Requests without an emitter or already cancelled are dropped without any
                        // signal.
                        if (request.subscriber != null) {
                            if (!request.cancelled) {
                                requestWriter.transmit(request, requestWriter.state, requestWriter.manager.channel);
                            }
                        }
                        continue;
                    } catch (InterruptedException | TimeoutException | NullPointerException | WriteException e) {
                        error = e;
                    }
                    if (request != null) {
                        ObservableEmitter<Frame> observer = request.subscriber;
                        if (observer != null && !observer.isDisposed()) {
                            request.subscriber.onError(error);
                        }
                    }
                    // fail() errors the connect subscriber and runs cleanup(), which fails every
                    // still-queued request with Channel.ClosedException.
                    requestWriter.state.cleanupAction.fail(error);
                    break;
                }
                requestWriter.manager = null;
                requestWriter.state = null;
                return;
            default:
                StreamReader streamReader = (StreamReader) target;

                while (streamReader.state.running.get()) {
                    try {
                        // The request is taken by clearing currentRequest before processing, so
                        // this loop processes each handed-over request at most once.
                        if (streamReader.state.currentRequest != null) {
                            Request handedOver = streamReader.state.currentRequest;
                            streamReader.state.currentRequest = null;

                            ((Buffer) streamReader.buffer).clear();
                            streamReader.process(handedOver);
                        } else {
                            Thread.sleep(1L);
                        }
                    } catch (InterruptedException | ReadException e) {
                        // The manager is reached through the shared cleanupAction task; the error
                        // and cleanup run under its monitor, as in ConnectTask.fail().
                        ConnectionManager connectionManager = streamReader.state.cleanupAction.manager;
                        synchronized (connectionManager) {
                            ObservableEmitter<ConnectionState> subscriber = connectionManager.subscriber;
                            if (subscriber != null && !subscriber.isDisposed()) {
                                connectionManager.subscriber.onError(e);
                            }
                            connectionManager.cleanup();
                        }
                        break;
                    }
                }
                streamReader.state = null;
                streamReader.manager = null;
                streamReader.buffer = null;
        }
    }

    public WorkerTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
