/*
 * Re-evaluates the interface name save button after every edit of the name field, including the
 * setText made by updateInterfaceName; the other two TextWatcher callbacks are empty.
 */
package bluetooth.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;

public final class InterfaceNameWatcher implements TextWatcher {
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void afterTextChanged(Editable editable) {
        this.presenter.updateInterfaceNameButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public InterfaceNameWatcher(BluetoothSettingsPresenter bluetoothSettingsPresenter) {
        this.presenter = bluetoothSettingsPresenter;
    }
}
