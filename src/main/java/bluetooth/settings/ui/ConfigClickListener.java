package bluetooth.settings.ui;

import android.view.View;
import android.widget.EditText;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;

import app.device2.ConfigSyncHandler;
import app.device2.DeviceConnection;
import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import charsets.CharsetDefaults;
import app.protocol.Command;
import core.ResponseFunction;
import app.device.DeviceTask;
import protocol.Request;
import protocol.Transport;
import runtime.Checks;
import rx.Stream;
import rxinternal.Callbacks;
import rxobservers.CallbackObserver;
import rxoperators.DerivedStream;

/**
 * Click listener for the two send buttons; id 0 sends the interface name and any other id sends
 * the code, both as the same configuration command.
 */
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
                Checks.checkNotNullParameter("this$0", bluetoothSettingsPresenter);
                Checks.checkNotNullParameter("$this_with", bluetoothSettingsView);
                // Reads the field at click time, so the text sent is the text as of the click.
                String obj = ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).getText().toString();
                DeviceConnection deviceConnection = bluetoothSettingsPresenter.interpreter;
                deviceConnection.getClass();
                Checks.checkNotNullParameter("name", obj);
                Command commandStore = Command.POLECENIE_KONFIGURACJA_BT;
                // Encodes with the shared default charset, so the byte count can differ from the
                // character count that the length filter limits.
                byte[] bytes = obj.getBytes(CharsetDefaults.defaultCharset);
                Checks.checkExpressionValueIsNotNull("this as java.lang.String).getBytes(charset)", bytes);
                Transport transport = deviceConnection.transport;
                // Sub-byte 3 marks this payload as the interface name; the code send uses 2 with
                // the same command.
                Request request = new Request(transport, commandStore, (byte) 3, bytes);
                Stream sendCommand = deviceConnection.sendCommand(request);
                ConfigSyncHandler configSyncHandler = new ConfigSyncHandler(deviceConnection);
                // The response goes to the connection's own sync handler; nothing here updates the
                // view afterwards.
                sendCommand.subscribeObserver(configSyncHandler);
                return;
            default:
                BluetoothSettingsPresenter bluetoothSettingsPresenter2 = this.presenter;
                BluetoothSettingsView bluetoothSettingsView2 = this.settingsView;
                Checks.checkNotNullParameter("this$0", bluetoothSettingsPresenter2);
                Checks.checkNotNullParameter("$this_with", bluetoothSettingsView2);
                String obj2 = ((EditText) bluetoothSettingsView2.findCachedView(R.id.codeEditText)).getText().toString();
                DeviceTask deviceTask = bluetoothSettingsPresenter2.interpreter;
                deviceTask.getClass();
                Checks.checkNotNullParameter("code", obj2);
                Command commandStore2 = Command.POLECENIE_KONFIGURACJA_BT;
                byte[] bytes2 = obj2.getBytes(CharsetDefaults.defaultCharset);
                Checks.checkExpressionValueIsNotNull("this as java.lang.String).getBytes(charset)", bytes2);
                Transport transport2 = deviceTask.transport;
                Request request2 = new Request(transport2, commandStore2, (byte) 2, bytes2);
                Stream sendCommand2 = deviceTask.sendCommand(request2);
                // The reply passes through ResponseFunction(5) before reaching the UI;
                // ActionHandler id 0 receives the result as a Boolean.
                ResponseFunction responseFunction = new ResponseFunction(5);
                sendCommand2.getClass();
                // Observing on the main scheduler is needed because both handlers touch views and
                // show toasts.
                Stream observed = new DerivedStream<>(sendCommand2, responseFunction).observeOn(bluetoothSettingsPresenter2.mainScheduler);
                ActionHandler actionHandler = new ActionHandler(0, bluetoothSettingsPresenter2, bluetoothSettingsView2);
                // Id 3 falls into the default branch, which shows the save failed toast on error.
                SettingsActionConsumer settingsActionConsumer = new SettingsActionConsumer(bluetoothSettingsPresenter2, 3);
                Callbacks.EmptyAction action = Callbacks.EMPTY_ACTION;
                // The subscription is not stored, so detaching the view does not dispose it; the
                // handlers look at the view again when they run.
                observed.subscribeObserver(new CallbackObserver<>(actionHandler, settingsActionConsumer, action));
                return;
        }
    }

    public ConfigClickListener(BluetoothSettingsPresenter bluetoothSettingsPresenter, BluetoothSettingsView bluetoothSettingsView, int i) {
        this.id = i;
        this.presenter = bluetoothSettingsPresenter;
        this.settingsView = bluetoothSettingsView;
    }
}
