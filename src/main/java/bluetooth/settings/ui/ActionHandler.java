package bluetooth.settings.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import app.device.DeviceController;
import app.device.ResponseObserver;
import dialogs.Popup;
import popup.PopupManager;
import popupsupport.PopupCallback;
import popupsupport.PopupSupport;
import protocol.Request;
import runtime.Checks;
import rxfunc.CompletionAction;
import rxfunc.EventConsumer;

/**
 * Both consumer and completion action; the meaning of first and second depends on id and on which
 * callback is used.
 */
public final class ActionHandler implements EventConsumer, CompletionAction {
    public final int id;
    public final Object first;
    public final Object second;

    public ActionHandler(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // The completion path always treats first and second as a ResponseObserver and a Request,
        // whatever the id.
        ResponseObserver responseObserver = (ResponseObserver) this.first;
        Request request = (Request) this.second;
        DeviceController.handleInit(responseObserver.controller, request);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = (BluetoothSettingsPresenter) this.first;
                BluetoothSettingsView bluetoothSettingsView = (BluetoothSettingsView) this.second;
                Boolean bool = (Boolean) obj;
                Checks.checkNotNullParameter("this$0", bluetoothSettingsPresenter);
                Checks.checkNotNullParameter("$this_with", bluetoothSettingsView);
                Checks.checkNotNullParameter("it", bool);
                Context context;
                // A true result clears the code field after the success toast; a false result
                // keeps the entered code so it can be sent again.
                if (bool.booleanValue()) {
                    View attachedView = (BluetoothSettingsView) bluetoothSettingsPresenter.view;
                    bluetoothSettingsPresenter.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.new_code_saved) : null);
                    ((EditText) bluetoothSettingsView.findCachedView(R.id.codeEditText)).setText("");
                } else {
                    View attachedView = (BluetoothSettingsView) bluetoothSettingsPresenter.view;
                    bluetoothSettingsPresenter.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.code_save_failed) : null);
                }
                break;
            default:
                // Any other id reports an error by queueing an empty popup; the Throwable itself
                // is not shown.
                PopupManager popupManager = (PopupManager) this.first;
                PopupSupport.PopupHost popupHost = (PopupSupport.PopupHost) this.second;
                Throwable error = (Throwable) obj;
                Checks.checkNotNullParameter("$popupManager", popupManager);
                Checks.checkNotNullParameter("this$0", popupHost);
                Checks.checkNotNullParameter("<anonymous parameter 0>", error);
                Popup popup = new Popup();
                PopupManager.PopupEntry entry = popupManager.new PopupEntry<>(popup);
                popupManager.queue.add(entry);
                // The entry is queued before update so the manager can show it on this pass.
                popupManager.update();
                entry.observable().subscribe(new PopupCallback(popupHost, 2));
                break;
        }
    }
}
