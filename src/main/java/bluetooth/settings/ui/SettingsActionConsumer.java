/*
 * Receives values from the presenter's streams and picks its handling from an id fixed at
 * construction. Id 0 takes polling ticks and asks the connection for the programming mode, and id
 * 1 writes a label for the device's module type. Id 2 refreshes the name or the programming mode
 * on matching connection events. Id 3 serves as the error callback of the code save and shows the
 * save failed message.
 */
package bluetooth.settings.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;

import app.device.ModuleType;
import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import app.event.ConnectionEvent;

public final class SettingsActionConsumer implements Consumer {
    public final int id;
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void accept(Object event) {
        // Ids 0 to 2 take Long, ModuleType and ConnectionEvent; any other id treats the event as
        // a Throwable.
        switch (this.id) {
            case 0:
                Long tick = (Long) event;
                Intrinsics.checkNotNullParameter(this.presenter, "this$0");
                Intrinsics.checkNotNullParameter(tick, "it");
                // The tick value itself is unused; each tick, every 2 seconds while attached,
                // sends one programming mode request.
                this.presenter.connection.requestProgrammingMode();
                return;
            case 1:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = this.presenter;
                ModuleType moduleType = (ModuleType) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter, "this$0");
                Intrinsics.checkNotNullParameter(moduleType, "it");
                BluetoothSettingsView bluetoothSettingsView = bluetoothSettingsPresenter.view;
                // A module type that arrives while no view is attached is dropped, not kept for
                // later.
                if (bluetoothSettingsView != null) {
                    // Each ModuleType constant has its own label; a constant not listed here would
                    // leave the text as it was.
                    switch (moduleType) {
                        case UNKNOWN:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Unknown");
                            return;
                        case EZURIO:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth");
                            return;
                        case BLUEGIGA:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth Next");
                            return;
                        case TELIT:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth Next II");
                            break;
                    }
                    return;
                }
                return;
            case 2:
                BluetoothSettingsPresenter bluetoothSettingsPresenter2 = this.presenter;
                ConnectionEvent connectionEvent = (ConnectionEvent) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter2, "this$0");
                Intrinsics.checkNotNullParameter(connectionEvent, "it");
                // INTERFACE_NAME_RECEIVED refreshes the interface name and PROGRAMMING_MODE_CHANGED
                // refreshes programming mode; every other event is ignored.
                if (connectionEvent != ConnectionEvent.INTERFACE_NAME_RECEIVED) {
                    if (connectionEvent == ConnectionEvent.PROGRAMMING_MODE_CHANGED) {
                        // updateProgrammingMode also refreshes both save buttons, so a mode change
                        // enables or disables them without any further edit.
                        bluetoothSettingsPresenter2.updateProgrammingMode();
                        return;
                    }
                    return;
                }
                // The name is read again from connection.interfaceName, not from the event.
                bluetoothSettingsPresenter2.updateInterfaceName();
                return;
            // With id 3 this runs as the code save's error callback, so a failed send shows the
            // same message as a false result in ActionHandler; the Throwable itself is neither
            // shown nor logged.
            default:
                BluetoothSettingsPresenter bluetoothSettingsPresenter3 = this.presenter;
                Throwable error = (Throwable) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter3, "this$0");
                Intrinsics.checkNotNullParameter(error, "it");
                View attachedView = bluetoothSettingsPresenter3.view;
                Context context;
                bluetoothSettingsPresenter3.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.code_save_failed) : null);
                return;
        }
    }

    /**
     * The id must match the stream the consumer is given: 0 for interval ticks, 1 for module
     * types, 2 for connection events and 3 for errors.
     */
    public SettingsActionConsumer(BluetoothSettingsPresenter bluetoothSettingsPresenter, int id) {
        this.id = id;
        this.presenter = bluetoothSettingsPresenter;
    }
}
