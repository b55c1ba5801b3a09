/*
 * Sends one queued request over the channel and waits for its reply on the writer thread.
 * transmit() resets the per-request fields of the shared WorkerState, writes the frame, then polls
 * every 5 ms until workerState.responded is set, counting loop turns for resends and the timeout.
 * A timeout on a connected Bluetooth channel triggers one wake-up attempt before failing, and a
 * channel error re-queues the request instead of failing it.
 */
package app.dte.link;

import app.di.FunctionalAdapter;
import bluetooth.BluetoothChannel;
import channel.Channel;
import errors.ChannelException;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class RequestWriter {
    public ConnectionManager manager;
    public WorkerState state;

    public RequestWriter(WorkerState workerState, ConnectionManager connectionManager) {
        this.state = workerState;
        this.manager = connectionManager;
    }

    public final void transmit(Request request, WorkerState workerState, Channel channel) throws InterruptedException, TimeoutException {
        // Publishing the request here hands it to the reader thread, which takes it from
        // currentRequest.
        workerState.currentRequest = request;
        workerState.responded = false;
        workerState.wakingUp = false;
        workerState.responseReceived = false;
        workerState.writePending = false;
        workerState.attempts = 0;

        // Becomes true only when the Bluetooth wake-up gets an answer.
        boolean success = false;
        try {
            if (request.frame == null) {
                return;
            }
            // A nonzero repeatMs value schedules one re-enqueue after that many milliseconds. Each
            // transmission schedules the next, giving a periodic request.
            if (request.repeatMs != 0) {
                if (!request.cancelled) {
                    Observable<Long> timer = Observable.timer(request.repeatMs, TimeUnit.MILLISECONDS);
                    RequestEnqueuer enqueuer = new RequestEnqueuer(manager, request);
                    timer.subscribe(new LambdaObserver<>(enqueuer, new FunctionalAdapter(2), Functions.EMPTY_ACTION, Functions.emptyConsumer()));

                }
            }

            Frame frame = request.frame;
            int waitCounter = 0;
            // Counts are loop turns of at least 5 ms each: 1200 turns is about 6 seconds, 10000
            // about 50 seconds.
            int threshold = frame.timeoutPolicy.isExtendedTimeout() ? 10000 : 1200;
            if (workerState.wakingUp) {
                threshold = 2500;
            }


            workerState.responded = false;
            channel.write(frame.buffer.array());
            int resendCounter = 0;
            // The loop also ends without error when running turns false, so a torn-down connection
            // returns from here without failing the request.
            while (workerState.running.get() && !workerState.responded) {
                // Every 501 turns, about 2.5 seconds, the frame is written again unless its
                // command has the extended timeout.
                if (resendCounter > 500) {
                    resendCounter = 0;
                    if (!frame.timeoutPolicy.isExtendedTimeout()) {
                        channel.write(frame.buffer.array());
                    }
                }
                // Past the threshold the request fails with TimeoutException unless the manager is
                // connected over a Bluetooth channel that has not yet had its one wake-up attempt.
                if (waitCounter > threshold) {
                    ConnectionManager connection = manager;
                    if (connection.state.getValue() != ConnectionState.STATE_CONNECTED) {
                        throw new TimeoutException();
                    }

                    if (connection.wakeupSent || !(connection.channel instanceof BluetoothChannel)) {
                        throw new TimeoutException();
                    }

                    Channel bluetoothChannel = connection.channel;
                    // Set before the attempt so a later timeout in this connection fails directly.
                    connection.wakeupSent = true;
                    byte[] wakeup = {0x21};  // EXCLAMATION MARK

                    // Cleared so that only a reply arriving after the wake-up bytes counts.
                    workerState.responseReceived = false;
                    workerState.wakingUp = true;

                    try {
                        // Trzy próby przebudzenia
                        Thread.sleep(200);
                        bluetoothChannel.write(wakeup);
                        Thread.sleep(500);
                        bluetoothChannel.write(wakeup);
                        Thread.sleep(500);
                        bluetoothChannel.write(wakeup);

                        int waited = 0;
                        // Waits up to about one second, in 1 ms steps, for responseReceived.
                        while (waited < 1000) {
                            Thread.sleep(1);
                            waited++;
                            if (workerState.responseReceived) {
                                break;
                            }
                        }

                        if (workerState.responseReceived) {
                            Thread.sleep(10);
                            // After an answer, two command strings are written 10 ms apart and a
                            // further 200 ms pass before the request is queued again.
                            bluetoothChannel.write("ATS520=57600\r".getBytes());
                            Thread.sleep(10);
                            bluetoothChannel.write("ATO\r".getBytes());
                            workerState.wakingUp = false;
                            Thread.sleep(200);
                            success = true;
                        }
                    } catch (InterruptedException e) {
                        // Interrupts are rethrown so the writer loop reports them and stops.
                        throw e;
                    } catch (Exception ignored) {
                    }

                    // Any other exception during the wake-up ends up here as a timeout.
                    if (!success) {
                        throw new TimeoutException();
                    }
                    // The module answered the wake-up: queue the request again
                    // (a periodic one is queued again by its own timer)
                    if (request.repeatMs == 0) {
                        manager.requestQueue.add(request);
                    }
                    return;
                }


                // writePending requests an immediate resend of the current frame and is cleared
                // after the write.
                if (workerState.writePending) {
                    channel.write(frame.buffer.array());
                    workerState.writePending = false;
                }

                Thread.sleep(5);
                waitCounter++;
                resendCounter++;
            }
        } catch (ChannelException e) {
            // A channel error puts the request back in the queue instead of failing it.
            // A periodic one waits for its timer, so no second timer chain starts.
            if (request.repeatMs == 0) {
                manager.requestQueue.add(request);
            }
        }
    }

}
