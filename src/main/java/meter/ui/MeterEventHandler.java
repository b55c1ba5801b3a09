/*
 * Routes each item from the presenter's subscriptions back to the presenter according to kind. App
 * events re-apply the current meter type, meter-type items switch to the new type, and any other
 * item only refreshes the gauge.
 */
package meter.ui;

import app.main.AppEvent;
import app.main.MeterType;
import io.reactivex.functions.Consumer;

public final class MeterEventHandler implements Consumer {
    // 0: app events, 1: meter type changes, otherwise: sensor data
    public final int kind;
    public final MeterController.MeterPresenter presenter;

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        MeterController.MeterPresenter presenter = this.presenter;
        switch (kind) {
            case 0: {
                AppEvent appEvent = (AppEvent) obj;
                // Only the AppEvent with ordinal 0 maps to case 1 and re-applies the current type.
                // Because setMeterType already ends with updateGauge, the gauge is refreshed twice
                // for this event.
                switch (MeterController.MeterPresenter.WhenMappings.$EnumSwitchMapping$0[appEvent.ordinal()]) {
                    case 1:
                        presenter.setMeterType(presenter.meterType);
                        presenter.updateGauge();
                        break;
                    default:
                        break;
                }
                return;
            }
            case 1: {
                MeterType meterType = (MeterType) obj;
                presenter.setMeterType(meterType);
                return;
            }
            default: {
                presenter.updateGauge();
                return;
            }
        }
    }

    public MeterEventHandler(MeterController.MeterPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }
}
