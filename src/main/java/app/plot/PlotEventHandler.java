/*
 * Receives items from the plot presenter's three subscriptions and applies each one to that
 * presenter. App events refresh the plot only on SETTINGS_CHANGED. Meter type changes store the
 * new type and rebuild the plot. Sensor events just redraw the existing plot.
 */
package app.plot;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.main.plot.PlotView;
import com.androidplot.xy.XYPlot;
import app.main.AppEvent;
import app.main.MeterType;
import app.sensor.SensorEvent;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Single handler class serving three subscriptions; the kind chosen at construction decides which
 * cast is applied to each item, so passing a different event type for a kind fails with a
 * ClassCastException.
 */
public final class PlotEventHandler implements Consumer {
    // Selects the handled stream: 0 app events, 1 meter type changes, anything else sensor events.
    public final int kind;
    /**
     * The handlers read and write this presenter's meterType and view fields directly.
     */
    public final PlotController.PlotPresenter presenter;

    @Override
    public final void accept(Object it) {
        switch (this.kind) {
            case 0:
                AppEvent appEvent = (AppEvent) it;
                PlotController.PlotPresenter plotModel = this.presenter;
                Intrinsics.checkNotNullParameter(plotModel, "this$0");
                Intrinsics.checkNotNullParameter(appEvent, "it");
                // Every other app event is ignored.
                if (appEvent == AppEvent.SETTINGS_CHANGED) {
                    plotModel.updatePlot();
                    return;
                }
                return;
            case 1:
                MeterType meterType = (MeterType) it;
                PlotController.PlotPresenter plotModel2 = this.presenter;
                Intrinsics.checkNotNullParameter(plotModel2, "this$0");
                Intrinsics.checkNotNullParameter(meterType, "it");
                // The type is stored first because updatePlot reads meterType to choose the axis
                // setup.
                plotModel2.meterType = meterType;
                plotModel2.updatePlot();
                return;
            default:
                SensorEvent sensorEvent = (SensorEvent) it;
                PlotController.PlotPresenter plotModel3 = this.presenter;
                Intrinsics.checkNotNullParameter(plotModel3, "this$0");
                Intrinsics.checkNotNullParameter(sensorEvent, "it");
                // If the view or the plot widget is missing, the redraw is skipped.
                PlotView plotView = (PlotView) plotModel3.view;
                if (plotView != null) {
                    XYPlot xyPlot = (XYPlot) plotView.findCachedViewById(R.id.viewPlot);
                    if (xyPlot != null) {
                        xyPlot.redraw();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * kind must match the stream that the handler is subscribed to.
     */
    public PlotEventHandler(PlotController.PlotPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }
}
