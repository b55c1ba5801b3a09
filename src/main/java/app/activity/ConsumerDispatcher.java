package app.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import app.bluetooth.BluetoothHelper;
import app.bluetooth2.DeviceListAdapter;
import app.common.Styleables;
import app.connection.Message;
import app.connection.Receiver;
import app.device.DeviceController;
import app.device.DeviceTask;
import app.device.ResponseObserver;
import app.dialog.DialogPresenter;
import app.event.TaskEvent;
import app.scan.ErrorForwarder;
import app.scan.ScanState;
import app.scan.ScanTask;
import app.transport.Transport;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import compat.device.BondCompat;

import rx.core.CompletionSource;
import rx.core.Stream;
import rx.core.Subscribable;
import rx.core.TaskScheduler;

import rx.functions.EventConsumer;

import rx.internal.completable.CombinedSource;
import rx.internal.completable.ScheduledSource;

import rx.internal.functions.Functions;

import rx.internal.observable.EmitterSource;

import rx.internal.observers.CallbackObserver;
import rx.internal.observers.ConsumerPair;

import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One class serves several callbacks; kind picks the branch in accept, and target must be of the
 * type that branch casts to, or a ClassCastException follows.
 */
public final class ConsumerDispatcher implements EventConsumer, DeviceListAdapter.OnAddressSelectedListener, DialogPresenter.DialogHost, Subscribable {

    public final Object target;
    public final int kind;

    public ConsumerDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAddressSelected(String address) {
        try {
            // The address is upper-cased before lookup, since getRemoteDevice rejects lowercase
            // hex digits.
            BluetoothDevice device = BluetoothHelper.adapter.getRemoteDevice(address.toUpperCase());
            // Below API 19 createBond is not public, so it is reached by reflection; any failure
            // is only printed, and no bond starts.
            if (Build.VERSION.SDK_INT < 19) {
                Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(device);
            } else {
                BondCompat.createBond(device);
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            // Any later button press is then treated as a first press again.
            case 0: {
                ((MainActivity) target).backPressedOnce = false;
                return;
            }
            case 4: {
                Receiver receiver = (Receiver) target;
                Message message = (Message) value;
                String text = message.toString();
                if (Styleables.LOG_ENABLED) {
                    Log.i("BluetoothUSbClientProvider", text);
                }
                // Each incoming message is logged (when logging is on) before it is passed on, so
                // the log shows the order of arrival.
                receiver.messageSink.emit(message);
                return;
            }
            case 5: {
                DeviceTask task = (DeviceTask) target;
                TaskEvent event = (TaskEvent) value;
                // only the second and third event kinds trigger a reaction
                int ordinal = event.ordinal();
                if (ordinal == 1) {
                    task.onStarted();
                } else if (ordinal == 2) {
                    task.onFinished();
                }
                return;
            }
            // Every kind other than 0, 4 and 5 lands here and expects a ResponseObserver with a
            // Throwable value.
            default: {
                ResponseObserver observer = (ResponseObserver) target;
                Throwable error = (Throwable) value;
                DeviceController controller = observer.controller;
                // A closed transport is an expected shutdown, so only other errors show the
                // connection message.
                if (!(error instanceof Transport.ClosedException)) {
                    controller.view.notifier.showMessage(R.string.error_connection_module);
                }
                Stream<Message> responses = controller.responses();
                // Resubscribes to the responses with empty handlers, so the stream keeps running
                // after the error.
                responses.subscribe(new CallbackObserver<>(Functions.EMPTY_CONSUMER, Functions.ON_ERROR, Functions.EMPTY_ACTION));
                return;
            }
        }
    }

    @Override
    public void subscribe(EmitterSource.Emitter emitter) throws IOException {
        ScanState state = (ScanState) target;
        // The counter is reset on every subscription, so a new scan starts counting from zero.
        state.finishedCount.set(0);
        if (state.addresses.isEmpty()) {
            state.loadAddresses();
        }
        ArrayList list = new ArrayList<>();
        // The address list is read under the lock; tasks are only built here and run after it is
        // released.
        synchronized (state.lock) {
            // one scheduled task per known address
            for (String address : (ArrayList<String>) state.addresses) {
                ScanTask task = new ScanTask(state, emitter, list);
                TaskScheduler scheduler = Schedulers.io;
                if (scheduler == null) {
                    throw new NullPointerException("scheduler is null");
                }
                list.add(new ScheduledSource(task, scheduler));
            }
        }
        // Completes once all per-address tasks have completed; with no addresses the list is
        // empty.
        CompletionSource merged = new CombinedSource(list);
        // Both completion and error are passed to the same emitter.
        ErrorForwarder onComplete = new ErrorForwarder(emitter);
        ErrorForwarder onError = new ErrorForwarder(emitter);
        merged.subscribe(new ConsumerPair(onComplete, onError));
    }
}
