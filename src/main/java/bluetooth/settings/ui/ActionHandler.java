/*
 * Serves as one RxJava callback object whose behaviour is picked by an integer id fixed at
 * construction, with two untyped slots whose meaning depends on that id. As a Consumer with id 0
 * it receives the Boolean result of the code save sent from ConfigClickListener and reports it
 * through the presenter's toast handler. As an Action it passes a ResponseObserver's controller
 * and a Frame to DeviceController.handleInit.
 */
package bluetooth.settings.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import app.device.DeviceController;
import app.device.ResponseObserver;
import app.dte.link.Frame;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * All three fields are final and set only in the constructor, so one instance takes the same
 * branch on every call.
 */
public final class ActionHandler implements Consumer, Action {
    public final int id;
    public final Object first;
    public final Object second;

    public ActionHandler(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The completion path always treats first and second as a ResponseObserver and a Frame,
        // whatever the id.
        ResponseObserver responseObserver = (ResponseObserver) this.first;
        Frame request = (Frame) this.second;
        DeviceController.handleInit(responseObserver.controller, request);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.id) {
            case 0:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = (BluetoothSettingsPresenter) this.first;
                BluetoothSettingsView bluetoothSettingsView = (BluetoothSettingsView) this.second;
                // The cast throws ClassCastException if the stream emits anything other than a
                // Boolean; with id 0 the value is the mapped reply of the code save.
                Boolean saved = (Boolean) obj;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter, "this$0");
                Intrinsics.checkNotNullParameter(bluetoothSettingsView, "$this_with");
                Intrinsics.checkNotNullParameter(saved, "it");
                Context context;
                // On success the code field is also cleared, and that text change reaches
                // CodeWatcher, which calls updateCodeButton and so disables the save button while
                // the field is empty.
                if (saved.booleanValue()) {
                    View attachedView = bluetoothSettingsPresenter.view;
                    // The message is looked up through the attached view's context; while no view
                    // is attached, the toast handler is given null instead of a string.
                    bluetoothSettingsPresenter.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.new_code_saved) : null);
                    ((EditText) bluetoothSettingsView.findCachedView(R.id.codeEditText)).setText("");
                } else {
                    View attachedView = bluetoothSettingsPresenter.view;
                    // A false result shows the same code_save_failed message that
                    // SettingsActionConsumer shows when the save stream ends in an error.
                    bluetoothSettingsPresenter.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.code_save_failed) : null);
                }
                break;
            default:
                // Nothing creates another id: the error popup lambda merged in here named popup
                // types (dialogs.Popup, popupsupport.PopupCallback and PopupHost) that the program
                // does not have.
                break;
        }
    }
}
