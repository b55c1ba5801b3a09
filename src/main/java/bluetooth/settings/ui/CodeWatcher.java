/*
 * Re-evaluates the code save button after every edit of the code field, including the clear that
 * follows a successful save; the other two TextWatcher callbacks do nothing.
 */
package bluetooth.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import bluetooth.settings.ui.BluetoothSettingsController.BluetoothSettingsPresenter;

public final class CodeWatcher implements TextWatcher {
    public final BluetoothSettingsPresenter presenter;

    @Override
    public final void afterTextChanged(Editable editable) {
        this.presenter.updateCodeButton();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public CodeWatcher(BluetoothSettingsPresenter bluetoothSettingsPresenter) {
        this.presenter = bluetoothSettingsPresenter;
    }
}
