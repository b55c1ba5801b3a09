package app.plot;

import android.graphics.Color;
import android.widget.TextView;

import annotation.Layout;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;
import com.mirerio.afrmobile.ui.controller.main.plot.PlotView;
import com.androidplot.xy.XYPlot;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.TreeMap;
import label.LabelTable;
import app.main.AppEvent;
import main.MeterType;
import app.mvp.BaseController;
import app.mvp.ModelBase;
import mvp.MvpView;
import app.sensor.SensorPresenter;
import settings.AppSettings;

@Layout(R.layout.controller_plot)
public final class PlotController extends BaseController<PlotController.PlotModel, PlotView> {

    /**
     * Presenter logic for the plot view.
     */
    public static final class PlotModel extends ModelBase {

        /**
         * This {@link NumberFormat} decorator divides the domain value by 10.
         */
        public static final NumberFormat SCALED_FORMAT = new NumberFormat() { // Divides domain values by 10.
            // Pattern "#" prints no fraction digits, so a scaled value is rounded to a whole
            // number.
            public final DecimalFormat decimalFormat = new DecimalFormat("#");

            @Override
            public final StringBuffer format(long value, StringBuffer toAppendTo, FieldPosition pos) {
                a4.b_2.d("toAppendTo", toAppendTo);
                a4.b_2.d("pos", pos);

                // Long values take the double path so both overloads apply the same divide-by-ten
                // scaling.
                return format((double) value, toAppendTo, pos);
            }

            @Override
            public final StringBuffer format(double value, StringBuffer toAppendTo, FieldPosition pos) {
                a4.b_2.d("toAppendTo", toAppendTo);
                a4.b_2.d("pos", pos);
                // Example: domain value 300 prints as "30", and step 30 prints as "3".
                decimalFormat.format(value / (double) 10, toAppendTo, pos);
                return toAppendTo;
            }

            @Override
            public final Number parse(String source, ParsePosition parsePosition) {
                a4.b_2.d("source", source);
                a4.b_2.d("parsePosition", parsePosition);
                // The format is display-only; parsing always throws.
                throw new UnsupportedOperationException("Not implemented...");
            }
        };

        public final v3.a_2<MeterType> meterTypeSubject;
        public final SensorPresenter afrDataInterpreter;
        public final d3.l_2 mainScheduler;
        public final MainApplication application;
        public final AppSettings settings;
        public l3.j_2 meterTypeSubscription;
        public l3.j_2 sensorSubscription;
        public final f3.b_2 appSubscription;
        public MeterType meterType;

        @Override
        public final void onAttach(MvpView mvpView) {
            PlotView plotView = (PlotView) mvpView;
            a4.b_2.d("view", plotView);
            super.onAttach(plotView);
            XYPlot xyPlot = (XYPlot) plotView.findCachedViewById(R.id.viewPlot);
            // Layer type 1 is the software layer type on Android.
            xyPlot.setLayerType(1, null);
            xyPlot.c = 3;
            xyPlot.setPlotMarginLeft(0f);
            xyPlot.setPlotMarginTop(0f);
            xyPlot.setPlotMarginRight(0f);
            xyPlot.setPlotMarginBottom(0f);
            xyPlot.setPlotPaddingLeft(0f);
            xyPlot.setPlotPaddingTop(0f);
            xyPlot.setPlotPaddingRight(10f);
            xyPlot.setPlotPaddingBottom(0f);
            xyPlot.getGraphWidget().p = 10f;
            xyPlot.getGraphWidget().q = 0f;
            xyPlot.getGraphWidget().r = 0f;
            xyPlot.getGraphWidget().s = 10f;
            xyPlot.setBackgroundColor(Color.TRANSPARENT);
            xyPlot.getGraphWidget().a_4.setColor(Color.TRANSPARENT);
            xyPlot.getGraphWidget().v.setColor(Color.WHITE);
            // Label sizes below all derive from the single plotLabelTextSize dimension, so
            // changing that resource rescales every axis label together.
            xyPlot.getGraphWidget().i = 1.2f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize);
            xyPlot.getGraphWidget().A.setTextSize(xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().j = 2.4f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize);
            xyPlot.getGraphWidget().B.setTextSize(xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize));
            xyPlot.getGraphWidget().m = -0.25f * xyPlot.getContext().getResources().getDimension(R.dimen.plotLabelTextSize);
            xyPlot.getGraphWidget().A.setColor(Color.BLACK);
            xyPlot.getGraphWidget().B.setColor(Color.BLACK);
            xyPlot.getGraphWidget().L.setColor(Color.BLACK);
            xyPlot.getGraphWidget().J.setColor(Color.BLACK);
            xyPlot.getGraphWidget().K.setColor(Color.BLACK);
            xyPlot.getGraphWidget().y.setColor(Color.TRANSPARENT);

            // The domain bounds are set while holding the plot's monitor, matching the locking
            // used around the O2 range call.
            synchronized (xyPlot) {
                // Domain spans 0 to 300, matching the 301 points written to each reference series
                // in updatePlot.
                xyPlot.m(0, 300);
            }
            xyPlot.setDomainStepMode(d2.q.INCREMENT_BY_VAL);
            // With the scaled formatter, a step of 30 gives ticks labelled 0, 3, 6 ... 30.
            xyPlot.setDomainStepValue(30);
            xyPlot.setDomainValueFormat(SCALED_FORMAT);
            xyPlot.getLayoutManager().remove(xyPlot.getLegendWidget()); // Need to remove these so they don't display
            xyPlot.getLayoutManager().remove(xyPlot.getDomainLabelWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getRangeLabelWidget());
            xyPlot.getLayoutManager().remove(xyPlot.getTitleWidget());

            // Both subscriptions are created on every attach and released in onDetach, so attach
            // and detach must stay paired to avoid duplicate handlers.
            this.meterTypeSubscription = this.meterTypeSubject.g(this.mainScheduler).h(
                    new PlotEventHandler(this, 1)
            );
            this.sensorSubscription = this.afrDataInterpreter.sensorEvents.g(this.mainScheduler).h(
                    new PlotEventHandler(this, 2)
            );
        }

        public final void updatePlot() {
            MvpView mvpView;
            XYPlot xyPlot;
            TextView textView;
            d2.c_2 blueFormatter;
            d2.c_2 blackFormatter;
            // Each branch redraws only while a view is attached; ordinals outside 0 to 2 leave the
            // plot unchanged.
            switch (this.meterType.ordinal()) {
                case 2: // Air-fuel ratio with a fuel-specific range
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        a4.b_2.b(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        // Existing series are cleared first so switching meter type never leaves
                        // the previous type's lines on the plot.
                        xyPlot.c();
                        d2.f_2 labelSeries = new d2.f_2("middle");
                        float step = 1.0f;
                        float min = 10.5f;
                        float max;
                        float middle;
                        // Fuel type picks the range bounds and the reference line; any value not
                        // listed falls back to 10.5 to 18.9 with the line at 14.7.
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
                                    // This fuel type uses a 10 to 90 range, so the step grows to
                                    // 10 to keep the tick count close to the other types.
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
                        // Fills 301 points, one per domain position 0 to 300, drawing a flat
                        // reference line at the middle value.
                        for (int i = 0; i <= 300; i++) {
                            labelSeries.e(middle);
                        }

                        labelSeries.g();
                        xyPlot.p(min, max);
                        xyPlot.setRangeStepMode(d2.q.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(step);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0.0"));
                        blueFormatter = new d2.c_2(Color.rgb(0, 0, 255), null, null);
                        blackFormatter = new d2.c_2(Color.rgb(0, 0, 0), null, null);
                        // The live series is added before the reference line, so the black line is
                        // drawn over the blue data.
                        xyPlot.b(this.afrDataInterpreter.series.afrSeries, blueFormatter);
                        xyPlot.b(labelSeries, blackFormatter);
                        xyPlot.i();
                        return;
                    }
                    break;
                case 1: // O2
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        a4.b_2.b(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        xyPlot.c();
                        synchronized (xyPlot) {
                            // O2 uses a fixed 0 to 22 range and has no reference line.
                            xyPlot.q(0, 22);
                        }
                        // The step value is set both before and after the step mode; the second
                        // call leaves it at 2.
                        xyPlot.setRangeStepValue(2.0f);
                        xyPlot.setRangeStepMode(d2.q.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(2.0f);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0"));
                        blueFormatter = new d2.c_2(Color.rgb(0, 0, 255), null, null);
                        xyPlot.b(this.afrDataInterpreter.series.o2Series, blueFormatter);
                        xyPlot.i();
                        return;
                    }
                    break;
                case 0: // Lambda
                    mvpView = this.view;
                    if (mvpView != null) {
                        xyPlot = (XYPlot) ((PlotView) mvpView).findCachedViewById(R.id.viewPlot);
                        a4.b_2.b(xyPlot);
                        textView = null;
                        if ((PlotView) this.view != null) {
                            textView = (TextView) ((PlotView) this.view).findCachedViewById(R.id.label_textView);
                        }
                        if (textView != null) {
                            textView.setText(formatMeterName(this.meterType, this.settings.getFuelType()));
                        }
                        xyPlot.c();
                        d2.f_2 labelSeries = new d2.f_2("middle");
                        labelSeries.g();
                        this.afrDataInterpreter.getClass();
                        for (int i = 0; i <= 300; i++) {
                            // Lambda reference line sits at 1.0, in the middle of the 0.7 to 1.3
                            // range.
                            labelSeries.e(1.0f);
                        }
                        xyPlot.p(0.7, 1.3);
                        xyPlot.setRangeStepMode(d2.q.INCREMENT_BY_VAL);
                        xyPlot.setRangeStepValue(0.1);
                        xyPlot.setRangeValueFormat(new DecimalFormat("0.0"));
                        blueFormatter = new d2.c_2(Color.rgb(0, 0, 255), null, null);
                        blackFormatter = new d2.c_2(Color.rgb(0, 0, 0), null, null);
                        xyPlot.b(this.afrDataInterpreter.series.lambdaSeries, blueFormatter);
                        xyPlot.b(labelSeries, blackFormatter);
                        xyPlot.i();
                        return;
                    }
            }

        }

        @Override
        public final void dispose() {
            // Only the app-event subscription is released here; it is created in the constructor,
            // so it outlives attach and detach cycles.
            f3.b_2 subscription = this.appSubscription;
            if (subscription != null) {
                subscription.e();
            }
        }

        @Override
        public final void onDetach(MvpView mvpView) {
            PlotView plotView = (PlotView) mvpView;
            a4.b_2.d("view", plotView);
            // Releases the per-attach subscriptions before calling super so no event reaches the
            // view after it is detached.
            l3.j_2 disposable = this.meterTypeSubscription;
            if (disposable != null) {
                i3.b_2.a(disposable);
            }
            disposable = this.sensorSubscription;
            if (disposable != null) {
                i3.b_2.a(disposable);
            }
            super.onDetach(plotView);
        }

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
                    TreeMap<Integer, Integer> entries = LabelTable.ENTRIES;
                    // Air-fuel label text depends on the fuel type, so it is looked up rather than
                    // fixed.
                    labelText = LabelTable.Lookup.labelFor(this.application, fuelType);
                    break;
                default:
                    // Any meter type ordinal beyond 2 is rejected by throwing.
                    throw new g1.a_2();
            }
            return labelText;
        }

        public PlotModel(v3.b_2<AppEvent> appSubject,
                         MainApplication mainApplication,
                         v3.a_2<MeterType> meterTypeSubject,
                         SensorPresenter afrDataInterpreter,
                         d3.l_2 mainScheduler) {
            a4.b_2.d("appSubject", appSubject);
            a4.b_2.d("mainApplication", mainApplication);
            a4.b_2.d("meterTypeSubject", meterTypeSubject);
            a4.b_2.d("afrDataInterpreter", afrDataInterpreter);
            a4.b_2.d("mainScheduler", mainScheduler);
            this.application = mainApplication;
            this.meterTypeSubject = meterTypeSubject;
            this.afrDataInterpreter = afrDataInterpreter;
            this.mainScheduler = mainScheduler;
            this.settings = AppSettings.getInstance(mainApplication);
            // Starts in lambda mode until the meter type subject emits a value after attach.
            this.meterType = MeterType.LAMBDA;
            // Subscribed in the constructor rather than onAttach, so app events reach this model
            // even without a view; updatePlot then does nothing.
            this.appSubscription = appSubject.g(this.mainScheduler).h(
                    new PlotEventHandler(this, 0)
            );
        }
    }
}
