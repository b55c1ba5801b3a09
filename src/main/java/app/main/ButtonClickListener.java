package app.main;

import android.view.View;

import app.settings.AppSettings;

/**
 * Click listener of the main screen's buttons, picked by kind: 0 AFR, 1 lambda, 2 O2, 3 the blue
 * fuel button (petrol) and 4 the green one (LPG, or CNG when LPG is already chosen). The fuel
 * buttons store the fuel, tell the pages that the settings changed and switch to AFR.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainController.MainPresenter presenter;
    public final int kind;

    public ButtonClickListener(MainController.MainPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 or 2 ends in AFR mode, the fuel buttons included.
        MeterType mode = MeterType.AFR;
        if (kind == 1) {
            mode = MeterType.LAMBDA;
        } else if (kind == 2) {
            mode = MeterType.O2;
        } else if (kind == 3 || kind == 4) {
            AppSettings settings = AppSettings.getInstance(presenter.getMainApplication());
            int fuel = settings.getFuelType();
            // Blue always stores 1; green stores 3 when fuel is already 2, otherwise 2.
            settings.setFuelType(kind == 3 ? 1 : fuel == 2 ? 3 : 2);
            // Sent before the mode change, so the pages read the new fuel before switching to AFR.
            presenter.getAppSubject().onNext(AppEvent.SETTINGS_CHANGED);
        }
        presenter.setMode(mode);
        presenter.getMeterSubject().onNext(mode);
        presenter.updateButtons();
        presenter.updateValueText();
    }
}
