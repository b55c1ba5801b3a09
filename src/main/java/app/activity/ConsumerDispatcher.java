/*
 * Serves as one callback object for several roles, with kind choosing what accept does with its
 * value and target. Kind 0 clears the activity's back-press flag, and 4 relays a connection state
 * to a transport switcher. Kind 5 passes a device event to a task, and every other kind treats the
 * value as an error from a response observer, reports it and disconnects. onAddressSelected starts
 * Bluetooth pairing and ignores kind.
 */
package app.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import app.bluetooth.BluetoothHelper;
import app.bluetooth.DeviceListAdapter;
import app.util.AppGlobals;
import app.dte.link.ConnectionState;
import app.dte.link.TransportSwitcher;
import app.device.DeviceController;
import app.device.DeviceTask;
import app.device.ResponseObserver;
import app.dialog.DialogPresenter;
import app.event.DeviceEvent;
import channel.Channel;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

public final class ConsumerDispatcher implements Consumer, DeviceListAdapter.OnAddressSelectedListener, DialogPresenter.DialogHost {

    /**
     * target must be the type that the selected branch casts to, otherwise accept throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ConsumerDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAddressSelected(String address) {
        try {
            // getRemoteDevice accepts only upper-case hex addresses, so an address such as
            // aa:bb:cc:dd:ee:ff is upper-cased first. An invalid address throws, and the catch
            // below only prints it, so no pairing starts.
            BluetoothDevice device = BluetoothHelper.adapter.getRemoteDevice(address.toUpperCase());
            // createBond became public API in KitKat, so older releases reach the same method by
            // reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(device);
            } else {
                device.createBond();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0: {
                ((MainActivity) target).backPressedOnce = false;
                return;
            }
            case 4: {
                TransportSwitcher switcher = (TransportSwitcher) target;
                ConnectionState state = (ConnectionState) value;
                String text = state.toString();
                if (AppGlobals.debugMode) {
                    Log.i("BluetoothUSbClientProvider", text);
                }
                // Each incoming state is logged (when logging is on) before it is passed on, so
                // the log shows the order of arrival.
                switcher.stateSubject.onNext(state);
                return;
            }
            case 5: {
                DeviceTask task = (DeviceTask) target;
                DeviceEvent event = (DeviceEvent) value;
                // only GET_DEFAULTS triggers a reaction; DeviceEvent has no third kind, so the
                // ordinal 2 branch never runs
                int ordinal = event.ordinal();
                if (event == DeviceEvent.GET_DEFAULTS) {
                    task.onInit();
                } else if (ordinal == 2) {
                    task.onReset();
                }
                return;
            }
            default: {
                ResponseObserver observer = (ResponseObserver) target;
                Throwable error = (Throwable) value;
                DeviceController controller = observer.controller;
                // A Channel.ClosedException pushes no error code, while any other throwable emits
                // the connection-module string id on codeSubject. A disconnect follows in both
                // cases.
                if (!(error instanceof Channel.ClosedException)) {
                    controller.subjects.codeSubject.onNext(R.string.error_connection_module);
                }
                Observable<ConnectionState> disconnection = controller.disconnect();
                // Subscribes with empty handlers, so the disconnect runs after the error.
                disconnection.subscribe(new LambdaObserver<>(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
                return;
            }
        }
    }
}
