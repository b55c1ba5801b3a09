/*
 * Configures an androidplot XYPlot inside the plot view and keeps it in step with the selected
 * meter type, the app settings and incoming sensor data. The presenter subscribes to app events
 * when it is constructed, and to the meter type and sensor streams on each attachView. All three
 * streams are delivered on the main scheduler and routed through PlotEventHandler. attachView sets
 * the fixed look and the 0–300 domain once. updatePlot then rebuilds the range axis, the label and
 * the series for the current meterType, drawing the sensor state's graph in blue and, for two of
 * the three types, a flat black reference line. Sensor events only trigger a redraw of series that
 * are already attached.
 */
package app.plot;

import android.graphics.Color;
import android.widget.TextView;

import app.layout.Layout;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;
import com.mirerio.afrmobile.ui.controller.main.plot.PlotView;
import com.androidplot.Plot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.TreeMap;
import ui.settings.SettingsController;
import app.main.AppEvent;
import app.main.MeterType;
import app.mvp.BaseController;
import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.sensor.SensorPresenter;
import app.settings.AppSettings;

/**
 * The controller declares no members of its own; all behaviour lives in the nested presenter, and
 * the Layout annotation names the layout resource for its view.
 */
@Layout(R.layout.controller_plot)
public final class PlotController extends BaseController<PlotController.PlotPresenter, PlotView> {

    /**
     * Presenter logic for the plot view.
     */
    public static final class PlotPresenter extends BasePresenter<PlotView> {

        /**
         * This {@link NumberFormat} decorator divides the domain value by 10.
         */
        public static final NumberFormat SCALED_FORMAT = new NumberFormat() { // Divides domain values by 10.
            // Pattern "#" prints no fraction digits, so the scaled value is rounded to an integer
            // with DecimalFormat's default half-even rounding: 45 becomes 4.5 and prints "4",
            // while ticks at multiples of 30 divide exactly (90 prints "9").
            public final DecimalFormat decimalFormat = new DecimalFormat("#");

            @Override
            public final StringBuffer format(long value, StringBuffer toAppendTo, FieldPosition pos) {
                Intrinsics.checkNotNullParameter(toAppendTo, "toAppendTo");
                Intrinsics.checkNotNullParameter(pos, "pos");

                // Long values go through the double overload, so both are scaled the same way.
                return format((double) value, toAppendTo, pos);
            }

            @Override
            public final StringBuffer format(double value, StringBuffer toAppendTo, FieldPosition pos) {
                Intrinsics.checkNotNullParameter(toAppendTo, "toAppendTo");
                Intrinsics.checkNotNullParameter(pos, "pos");
                // The result is written into the caller's buffer, which is then returned; with the
                // domain fixed at 0–300, the labels run from 0 to 30.
                decimalFormat.format(value / (double) 10, toAppendTo, pos);
                return toAppendTo;
            }

            @Override
            public final Number parse(String source, ParsePosition parsePosition) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(parsePosition, "parsePosition");
                throw new UnsupportedOperationException("Not implemented...");
            }
        };

        /**
         * Holds the selected meter type; as a BehaviorSubject it replays its latest value to each
         * new subscription made in attachView, so the plot is set up for the current type soon
         * after attach.
         */
        public final BehaviorSubject<MeterType> meterTypeSubject;
        /**
         * Supplies the three graph series through its state and the event stream that drives
         * redraws.
         */
        public final SensorPresenter afrDataInterpreter;
        public final Scheduler mainScheduler;
        public final MainApplication application;
        public final AppSettings settings;
        /**
         * Replaced on every attach and disposed in detachView; sensorSubscription follows the same
         * lifecycle.
         */
        public LambdaObserver meterTypeSubscription;
        public LambdaObserver sensorSubscription;
        public final Disposable appSubscription;
        /**
         * Read by updatePlot to choose the axis setup; starts as LAMBDA and is overwritten by each
         * meter type event.
         */
        public MeterType meterType;

        @Override
        public final void attachView(PlotView mvpView) {
            PlotView plotView = (PlotView) mvpView;
            Intrinsics.checkNotNullParameter(plotView, "view");
            super.attachView(plotView);
            XYPlot xyPlot = (XYPlot) plotView.findCachedViewById(R.id.viewPlot);
            xyPlot.setLayerType(1, null);
            xyPlot.setBorderStyle(Plot.BorderStyle.NONE, null, null);
            xyPlot.setPlotMarginLeft(0f);
            xyPlot.setPlotMarginTop(0f);
            xyPlot.setPlotMarginRight(0f);
            xyPlot.setPlotMarginBottom(0f);
            xyPlot.setPlotPaddingLeft(0f);
            xyPlot.setPlotPaddingTop(0f);
            xyPlot.setPlotPaddingRight(10f);
            xyPlot.setPlotPaddingBottom(0f);
            xyPlot.getGraphWidget().setGridPaddingLeft(10f);
            xyPlot.getGraphWidget().setGridPaddingTop(0f);
            xyPlot.getGraphWidget().setGridPaddingRight(0f);
            xyPlot.getGraphWidget().setGridPaddingBottom(10f);
            xyPlot.setBackgroundColor(Color.TRANSPARENT);
            xyPlot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
            xyPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
            // All label sizes scale from one dimension resource: with a text size of 10px, domain
            // labels get 12px of width, range labels get 24px, and domain labels shift up by
            // 2.5px.
            xyPlot.getGraphWidget().setDomainLabelWidth(1.2f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().getDomainLabelPaint().setTextSize(xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().setRangeLabelWidth(2.4f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().getRangeLabelPaint().setTextSize(xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().setDomainLabelVerticalOffset(-0.25f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
            xyPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
            xyPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
            xyPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
            xyPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
            xyPlot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);

            synchronized (xyPlot) {
                // The domain spans sample positions 0 to 300, which matches the 301 points of the
                // reference series built in updatePlot.
                xyPlot.setDomainBoundaries(0, 300, BoundaryMode.FIXED);
            }
            xyPlot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
            // A tick every 30 units gives 11 domain labels, which SCALED_FORMAT renders as 0, 3,
            // ... 30.
            xyPlot.setDomainStepValue(30);
            xyPlot.setDomainValueFormat(SCALED_FORMAT);
            xyPlot.getLayoutManager().remove(xyPlot.getLegendWidget()); // Need to remove these so they don't display
            xyPlot.getLayoutManager().remove(xyPlot.getDomainLabelWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getRangeLabelWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getTitleWidget());

            // Both subscriptions are created on every attach and released in detachView, so attach
            // and detach must stay paired to avoid duplicate handlers.
            this.meterTypeSubscription = (LambdaObserver) this.meterTypeSubject.observeOn(this.mainScheduler).subscribe(
                    new PlotEventHandler(this, 1)
            );
            // Sensor events only redraw; the data lives in the series that updatePlot added from
            // the sensor state.
            this.sensorSubscription = (LambdaObserver) this.afrDataInterpreter.events.observeOn(this.mainScheduler).subscribe(
                    new PlotEventHandler(this, 2)
            );
        }

        /**
         * Rebuilds the plot for the current meterType: sets the label text, clears all series,
         * fixes the range axis and re-adds the graph from the sensor state. It does nothing while
         * no view is attached or when the ordinal is outside 0–2, so app events can call it at any
         * time.
         */
        public final void updatePlot() {
            MvpView mvpView;
            XYPlot xyPlot;
            TextView textView;
            LineAndPointFormatter blueFormatter;
            LineAndPointFormatter blackFormatter;
            switch (this.meterType.ordinal()) {
                case 2: // Air-fuel ratio with a fuel-specific range
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        // Once a view is attached, the plot widget must exist; a missing one
                        // throws here instead of failing later.
                        Intrinsics.checkNotNull(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        // Clearing first drops the previous type's series, so only this type's
                        // graph and reference line remain.
                        xyPlot.clear();
                        SimpleXYSeries referenceSeries = new SimpleXYSeries("middle");
                        float step = 1.0f;
                        float min = 10.5f;
                        float max;
                        float middle;
                        // The fuel type picks the range, the middle line and the tick step.
                        // Unmatched values use 10.5–18.9 around 14.7 with step 1. Type 4 uses
                        // 10–90 with step 10 and middle 50. Type 2 keeps the initial min of 10.5.
                        int fuelType = this.settings.getFuelType();
                        if (fuelType != 2) {
                            if (fuelType != 3) {
                                if (fuelType != 4) {
                                    if (fuelType != 5) {
                                        if (fuelType != 6) {
                                            max = 18.9f;
                                            middle = 14.7f;
                                        } else {
                                            max = 12.7f;
                                            min = 6.7f;
                                            middle = 9.7f;
                                        }
                                    } else {
                                        max = 18.3f;
                                        min = 9.9f;
                                        middle = 14.1f;
                                    }
                                } else {
                                    step = 10.0f;
                                    max = 90.0f;
                                    middle = 50.0f;
                                    min = 10.0f;
                                }
                            } else {
                                max = 23.2f;
                                min = 11.2f;
                                middle = 17.2f;
                            }
                        } else {
                            max = 20.5f;
                            middle = 15.5f;
                        }
                        this.afrDataInterpreter.getClass();
                        // Adds 301 identical y values (i runs from 0 to 300 inclusive), so the
                        // flat middle line spans the whole fixed domain.
                        for (int i = 0; i <= 300; i++) {
                            referenceSeries.addLast(null, middle);
                        }

                        // With implicit x values, each point's index becomes its x value, giving x
                        // = 0..300.
                        referenceSeries.useImplicitXVals();
                        // Example: for the default fuel, the axis runs from 10.5 to 18.9 in steps
                        // of 1, with one-decimal labels.
                        xyPlot.setRangeBoundaries(min, max, BoundaryMode.FIXED);
                        xyPlot.setRangeStepMode(XYStepMode.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(step);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0.0"));
                        blueFormatter = new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
                        blackFormatter = new LineAndPointFormatter(Color.rgb(0, 0, 0), null, null, null);
                        // The measured graph comes from the sensor presenter's state, while the
                        // reference line is local and rebuilt on each call.
                        xyPlot.addSeries(this.afrDataInterpreter.state.afrGraph, blueFormatter);
                        xyPlot.addSeries(referenceSeries, blackFormatter);
                        xyPlot.redraw();
                        return;
                    }
                    break;
                case 1: // O2
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        Intrinsics.checkNotNull(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        xyPlot.clear();
                        synchronized (xyPlot) {
                            // O2 uses a fixed 0–22 axis with 2-unit ticks and whole-number labels
                            // (12 labels) and has no reference line.
                            xyPlot.setRangeBoundaries(0, 22, BoundaryMode.FIXED);
                        }
                        xyPlot.setRangeStepValue(2.0f);
                        xyPlot.setRangeStepMode(XYStepMode.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(2.0f);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0"));
                        blueFormatter = new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
                        xyPlot.addSeries(this.afrDataInterpreter.state.o2Graph, blueFormatter);
                        xyPlot.redraw();
                        return;
                    }
                    break;
                case 0: // Lambda
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        Intrinsics.checkNotNull(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        xyPlot.clear();
                        SimpleXYSeries referenceSeries = new SimpleXYSeries("middle");
                        referenceSeries.useImplicitXVals();
                        this.afrDataInterpreter.getClass();
                        for (int i = 0; i <= 300; i++) {
                            referenceSeries.addLast(null, 1.0f);
                        }
                        // Lambda uses a fixed 0.7–1.3 axis in 0.1 steps (seven labels), with the
                        // reference line held at 1.0.
                        xyPlot.setRangeBoundaries(0.7, 1.3, BoundaryMode.FIXED);
                        xyPlot.setRangeStepMode(XYStepMode.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(0.1);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0.0"));
                        blueFormatter = new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
                        blackFormatter = new LineAndPointFormatter(Color.rgb(0, 0, 0), null, null, null);
                        xyPlot.addSeries(this.afrDataInterpreter.state.lambdaGraph, blueFormatter);
                        xyPlot.addSeries(referenceSeries, blackFormatter);
                        xyPlot.redraw();
                        return;
                    }
            }

        }

        @Override
        public final void release() {
            // Ends the app event subscription made in the constructor; after this, settings
            // changes no longer trigger updatePlot.
            Disposable subscription = this.appSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
        }

        @Override
        public final void detachView(PlotView mvpView) {
            PlotView plotView = (PlotView) mvpView;
            Intrinsics.checkNotNullParameter(plotView, "view");
            // Both view-scoped subscriptions are disposed before the base detach runs, which stops
            // further meter type and sensor handling for this view.
            LambdaObserver disposable = this.meterTypeSubscription;
            if (disposable != null) {
                DisposableHelper.dispose(disposable);
            }
            disposable = this.sensorSubscription;
            if (disposable != null) {
                DisposableHelper.dispose(disposable);
            }
            super.detachView(plotView);
        }

        /**
         * Returns fixed text for Lambda and O2, and for the ordinal 2 type a fuel-specific label
         * built from the application and the fuel type. Any other ordinal throws
         * NoWhenBranchMatchedException.
         */
        public final String formatMeterName(MeterType meterType, int fuelType) {
            String labelText;
            switch (meterType.ordinal()) {
                case 0:
                    labelText = "Lambda";
                    break;
                case 1:
                    labelText = "O2";
                    break;
                case 2:
                    TreeMap<Integer, Integer> entries = SettingsController.fuelNameIds;
                    labelText = SettingsController.FuelTypeLabels.labelFor(this.application, fuelType);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return labelText;
        }

        public PlotPresenter(PublishSubject<AppEvent> appSubject,
                         MainApplication mainApplication,
                         BehaviorSubject<MeterType> meterTypeSubject,
                         SensorPresenter afrDataInterpreter,
                         Scheduler mainScheduler) {
            Intrinsics.checkNotNullParameter(appSubject, "appSubject");
            Intrinsics.checkNotNullParameter(mainApplication, "mainApplication");
            Intrinsics.checkNotNullParameter(meterTypeSubject, "meterTypeSubject");
            Intrinsics.checkNotNullParameter(afrDataInterpreter, "afrDataInterpreter");
            Intrinsics.checkNotNullParameter(mainScheduler, "mainScheduler");
            this.application = mainApplication;
            this.meterTypeSubject = meterTypeSubject;
            this.afrDataInterpreter = afrDataInterpreter;
            this.mainScheduler = mainScheduler;
            // Settings are queried again on each updatePlot call through getFuelType, so a fuel
            // change shows on the next SETTINGS_CHANGED event.
            this.settings = AppSettings.getInstance(mainApplication);
            // Stays the default until meterTypeSubject delivers a value after an attach.
            this.meterType = MeterType.LAMBDA;
            // Subscribed in the constructor rather than attachView, so app events reach this model
            // even without a view; updatePlot then does nothing.
            this.appSubscription = appSubject.observeOn(this.mainScheduler).subscribe(
                    new PlotEventHandler(this, 0)
            );
        }
    }
}
