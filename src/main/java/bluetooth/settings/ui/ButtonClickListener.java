/*
 * Handles clicks on the screen's plain buttons: id 0, set on the exit button, leaves the screen,
 * and any other id, which attachView sets to 1 on the programming mode button, only shows a hint
 * toast.
 */
package bluetooth.settings.ui;

import android.content.Context;
import android.view.View;

import com.mirerio.afrmobile.R;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; it is final, so one listener always does the same thing.
     */
    public final int id;
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                BluetoothSettingsPresenter bluetoothSettingsPresenter = this.presenter;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter, "this$0");
                // Pops the presenter's own controller off the router, back to the previous screen.
                bluetoothSettingsPresenter.getRouter().popController(bluetoothSettingsPresenter.controller);
                return;
            // The hint text comes from the attached view's context, and while no view is attached
            // the toast handler is given null.
            default:
                BluetoothSettingsPresenter bluetoothSettingsPresenter2 = this.presenter;
                Intrinsics.checkNotNullParameter(bluetoothSettingsPresenter2, "this$0");
                View attachedView = bluetoothSettingsPresenter2.view;
                Context context;
                bluetoothSettingsPresenter2.toastHandler.show(attachedView != null && (context = attachedView.getContext()) != null ? context.getString(R.string.dialog_bluetooth_configuration_switchboard_hint) : null);
                return;
        }
    }

    public ButtonClickListener(BluetoothSettingsPresenter bluetoothSettingsPresenter, int id) {
        this.id = id;
        this.presenter = bluetoothSettingsPresenter;
    }
}
