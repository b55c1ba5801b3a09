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

/**
 * Event consumer shared by several presenter subscriptions; the id picks the branch and also fixes
 * the event type it casts to, so a wrong id gives a ClassCastException.
 */
public final class SettingsActionConsumer implements Consumer {
    public final int id;
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void accept(Object event) {
        // Ids 0 to 2 take Long, ModuleType and ConnectionStatus; any other id treats the event as
        // a Throwable.
        switch (this.id) {
            case 0:
                Long l = (Long) event;
                Intrinsics.checkNotNullParameter(this.presenter, "this$0");
                Intrinsics.checkNotNullParameter(l, "it");
                // Each polling tick asks the device for its programming mode again; the tick value
                // itself is ignored.
                this.presenter.interpreter.requestProgrammingMode();
                return;
            case 1:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = this.presenter;
                ModuleType moduleType = (ModuleType) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter, "this$0");
                Intrinsics.checkNotNullParameter(moduleType, "it");
                BluetoothSettingsView bluetoothSettingsView = (BluetoothSettingsView) bluetoothSettingsPresenter.view;
                // The view is null while detached, so module type updates arriving then change
                // nothing.
                if (bluetoothSettingsView != null) {
                    // Dispatch is on the ordinal, so reordering the ModuleType constants changes
                    // the labels shown; ordinals above 3 leave the text as it was.
                    switch (moduleType.ordinal()) {
                        case 0:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Unknown");
                            return;
                        case 1:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth");
                            return;
                        case 2:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth Next");
                            return;
                        case 3:
                            ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.interfaceTypeText)).setText("Bluetooth Next II");
                            break;
                    }
                    return;
                }
                return;
            case 2:
                BluetoothSettingsPresenter bluetoothSettingsPresenter2 = this.presenter;
                ConnectionEvent connectionStatus = (ConnectionEvent) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter2, "this$0");
                Intrinsics.checkNotNullParameter(connectionStatus, "it");
                int i = connectionStatus.ordinal();
                // Ordinal 1 refreshes the interface name and ordinal 2 refreshes programming mode;
                // every other status is ignored.
                if (i != 1) {
                    if (i == 2) {
                        bluetoothSettingsPresenter2.updateProgrammingMode();
                        return;
                    }
                    return;
                }
                bluetoothSettingsPresenter2.updateInterfaceName();
                return;
            default:
                BluetoothSettingsPresenter bluetoothSettingsPresenter3 = this.presenter;
                Throwable th = (Throwable) event;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter3, "this$0");
                Intrinsics.checkNotNullParameter(th, "it");
                View attachedView = (BluetoothSettingsView) bluetoothSettingsPresenter3.view;
                Context context;
                // With no attached view or context a null message is passed to the toast handler.
                bluetoothSettingsPresenter3.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.code_save_failed) : null);
                return;
        }
    }

    public SettingsActionConsumer(BluetoothSettingsPresenter bluetoothSettingsPresenter, int i) {
        this.id = i;
        this.presenter = bluetoothSettingsPresenter;
    }
}
