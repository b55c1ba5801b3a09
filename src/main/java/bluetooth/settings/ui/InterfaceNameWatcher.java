package bluetooth.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;

/**
 * Re-evaluates whether the interface name button may be enabled after each edit.
 */
public final class InterfaceNameWatcher implements TextWatcher {
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only afterTextChanged matters; the other callbacks are empty on purpose.
        this.presenter.updateInterfaceNameButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public InterfaceNameWatcher(BluetoothSettingsPresenter bluetoothSettingsPresenter) {
        this.presenter = bluetoothSettingsPresenter;
    }
}
