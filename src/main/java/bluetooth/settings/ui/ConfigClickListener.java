/*
 * Sends the two settings the screen can change to the device: id 0, set on the name button, sends
 * the interface name field, and any other id, which attachView sets to 1 on the code button, sends
 * the code field. Both read the field text, encode it as UTF-8 and wrap it in a Frame with the
 * same command and the connection's address source, differing in the byte 3 or 2. The name send is
 * subscribed by a ConfigSyncHandler. The code send's reply is mapped, moved to the main scheduler,
 * and reported through ActionHandler or, on error, SettingsActionConsumer id 3.
 */
package bluetooth.settings.ui;

import android.view.View;
import android.widget.EditText;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;

import app.device.ConfigSyncHandler;
import app.device.DeviceConnection;
import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import app.protocol.Command;
import app.di.FunctionalAdapter;
import app.device.DeviceTask;
import app.dte.link.Frame;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class ConfigClickListener implements View.OnClickListener {
    public final int id;
    public final BluetoothSettingsPresenter presenter;
    public final BluetoothSettingsView settingsView;

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = this.presenter;
                BluetoothSettingsView bluetoothSettingsView = this.settingsView;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter, "this$0");
                Intrinsics.checkNotNullParameter(bluetoothSettingsView, "$this_with");
                // Reads the text at click time; the non-empty and programming mode checks are made
                // only in updateInterfaceNameButton, which decides whether this button is enabled.
                String name = ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).getText().toString();
                DeviceConnection deviceConnection = bluetoothSettingsPresenter.connection;
                // getClass() here only throws if the connection is null.
                deviceConnection.getClass();
                Intrinsics.checkNotNullParameter(name, "name");
                // Encodes as UTF-8, so the byte count can differ from the
                // character count that the length filter limits.
                byte[] bytes = name.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                // The frame carries the connection's address source, the configuration command,
                // the byte 3 and the encoded name; for "AB" the payload is the two bytes 0x41
                // 0x42.
                Frame request = new Frame(deviceConnection.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 3, bytes);
                Observable sendCommand = deviceConnection.sendCommand(request);
                ConfigSyncHandler configSyncHandler = new ConfigSyncHandler(deviceConnection);
                // ConfigSyncHandler, built around the connection, subscribes to the reply; this
                // path shows no toast of its own.
                sendCommand.subscribe(configSyncHandler);
                return;
            default:
                BluetoothSettingsPresenter bluetoothSettingsPresenter2 = this.presenter;
                BluetoothSettingsView bluetoothSettingsView2 = this.settingsView;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter2, "this$0");
                Intrinsics.checkNotNullParameter(bluetoothSettingsView2, "$this_with");
                String code = ((EditText) bluetoothSettingsView2.findCachedView(R.id.codeEditText)).getText().toString();
                DeviceTask deviceTask = bluetoothSettingsPresenter2.connection;
                deviceTask.getClass();
                Intrinsics.checkNotNullParameter(code, "code");
                byte[] bytes2 = code.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
                // Same frame layout as the name but with the byte 2 and the code bytes; an eight
                // character ASCII code gives eight payload bytes.
                Frame request2 = new Frame(deviceTask.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 2, bytes2);
                Observable sendCommand2 = deviceTask.sendCommand(request2);
                // The reply passes through FunctionalAdapter(5) before reaching the UI;
                // ActionHandler id 0 receives the result as a Boolean.
                FunctionalAdapter responseFunction = new FunctionalAdapter(5);
                // getClass() throws here if sendCommand returned null, before the map step is
                // built.
                sendCommand2.getClass();
                // The mapping runs on whatever thread emits the reply; only the steps after
                // observeOn run on the main scheduler, where widgets may be touched.
                Observable observed = new ObservableMap<>(sendCommand2, responseFunction).observeOn(bluetoothSettingsPresenter2.mainScheduler);
                ActionHandler actionHandler = new ActionHandler(0, bluetoothSettingsPresenter2, bluetoothSettingsView2);
                SettingsActionConsumer settingsActionConsumer = new SettingsActionConsumer(bluetoothSettingsPresenter2, 3);
                Action action = Functions.EMPTY_ACTION;
                // LambdaObserver takes onNext, onError, onComplete and onSubscribe in that order:
                // ActionHandler id 0 for the result, SettingsActionConsumer id 3 for a failure
                // toast, and no-op callbacks for completion and subscription.
                observed.subscribe(new LambdaObserver<>(actionHandler, settingsActionConsumer, action, Functions.emptyConsumer()));
                return;
        }
    }

    public ConfigClickListener(BluetoothSettingsPresenter bluetoothSettingsPresenter, BluetoothSettingsView bluetoothSettingsView, int id) {
        this.id = id;
        this.presenter = bluetoothSettingsPresenter;
        this.settingsView = bluetoothSettingsView;
    }
}
