/*
 * Polls a sensor and keeps its smoothed readings. onInit subscribes a SensorFrameHandler to
 * repeated requests for frame id 100 and resubscribes after errors; the handler writes into
 * SensorState and the sample windows. smoothedAverage keeps a moving window whose length comes
 * from the "average_samples" preference. onReset zeroes the readings and disposes the
 * subscription, and getAfr recomputes AFR from the latest lambda.
 */
package app.sensor;

import android.content.SharedPreferences;

import app.util.AppGlobals;

import com.androidplot.xy.SimpleXYSeries;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.device.DeviceSubjects;
import app.device.DeviceTask;
import app.device.RetryFunction;
import app.dte.link.AddressSource;
import app.dte.link.Frame;
import app.dte.link.TransportProvider;

import java.util.ArrayDeque;

import app.dte.link.Priority;

import retry.RetryOnError;

import app.settings.AppSettings;

public final class SensorPresenter extends DeviceTask<SensorEvent> {
    /**
     * Shared with SensorFrameHandler, which writes the readings, samples and graph series.
     */
    public final SensorState state;
    public final AppSettings settings;
    /**
     * Kept so that onInit and onReset can dispose the current subscription before replacing or
     * stopping it.
     */
    public SensorFrameHandler frameHandler;

    public SensorPresenter(AddressSource addressSource, TransportProvider clientProvider, DeviceSubjects subjects, Scheduler ioScheduler, Scheduler computationScheduler, Scheduler mainScheduler, AppSettings settings) {
        super(addressSource, clientProvider, subjects, ioScheduler, computationScheduler);
        this.settings = settings;
        this.state = new SensorState();
    }

    /**
     * Trims {@code samples} to the configured sample count, puts {@code value} in front
     * and returns the mean of the samples.
     */
    public static final double smoothedAverage(SensorPresenter presenter, ArrayDeque<Double> samples, double value) {
        // Drops the oldest samples at the tail until at most "average_samples" (default 8) remain.
        AppSettings settings;
        while (true) {
            int size = samples.size();
            settings = presenter.settings;
            if (size <= settings.preferences.getInt("average_samples", 8)) {
                break;
            }
            samples.removeLast();
        }
        int size = samples.size();
        SharedPreferences preferences = settings.preferences;
        // The preference is read again on each call, so a lowered limit trims the window on the
        // next call. After trimming, a full window adds the new value in front and drops the
        // oldest, keeping its size at the limit.
        if (size < preferences.getInt("average_samples", 8)) {
            samples.addFirst(value);
        } else if (samples.size() == preferences.getInt("average_samples", 8)) {
            samples.addFirst(value);
            samples.removeLast();
        }
        double sum = 0.0;
        for (Double sample : samples) {
            sum += sample;
        }
        // Example with a limit of 3: samples [6, 4, 2] (newest first) and value 8 give [8, 6, 4]
        // and 18 / 3 = 6.0. A limit of 0 leaves the deque empty, so the result is 0.0 / 0.0, which
        // is NaN.
        double count = samples.size();
        return sum / count;
    }

    @Override
    public final void onInit() {
        // Disposing first keeps repeated onInit calls from stacking several polling subscriptions.
        if (frameHandler != null)
            frameHandler.dispose();
        SensorFrameHandler handler = new SensorFrameHandler(this);
        Frame frame = new Frame(addressSource, (byte) 100);
        Priority priority = new Priority(100);
        // Frame id 100 is requested with priority 100 and repeated every 100 ms.
        Observable replies = transportProvider.getConnection().flatMap(new RetryFunction(frame, priority, 100));
        // retryWhen resubscribes through RetryOnError after errors; the handler is both the
        // observer and the disposable stored below.
        replies.retryWhen(new RetryOnError(new EmptyRunnable()))
                .subscribe(handler);
        frameHandler = handler;
    }

    @Override
    public final void onReset() {
        state.status = 0;
        state.lambda = 0;
        state.o2 = 0;

        // Samples and graph series are kept, so averaging resumes with the old window after the
        // next onInit.
        if (frameHandler != null)
            frameHandler.dispose();
    }

    public final float getAfr() {
        int fuelType = settings.getFuelType();
        // Also updates state.afrFactor, using the same table as the frame handler. For example,
        // fuel type 3 with lambda 0.9 gives 0.9 × 17.2 = 15.48 before rounding.
        state.afrFactor = fuelType != 2 ?
                fuelType != 3 ?
                        fuelType != 4 ?
                                fuelType != 5 ?
                                        fuelType != 6 ?
                                                14700 / 1000F
                                                : 9700 / 1000F
                                        : 14100 / 1000F
                                : 14600 / 1000F
                        : 17200 / 1000F
                : 15500 / 1000F;

        return AppGlobals.roundValue(state.lambda * state.afrFactor);
    }

    /**
     * The sample deques hold the newest values first. The graphs use implicit x values, so each
     * point's x is its index.
     */
    public static final class SensorState {
        public final ArrayDeque<Double> o2Samples = new ArrayDeque<>();
        public final ArrayDeque<Double> lambdaSamples = new ArrayDeque<>();
        public final SimpleXYSeries lambdaGraph = new SimpleXYSeries("Lambda");
        public final SimpleXYSeries o2Graph = new SimpleXYSeries("O2");
        public final SimpleXYSeries afrGraph = new SimpleXYSeries("AFR");

        /**
         * Raw first payload byte of the latest frame; onReset sets it to 0.
         */
        public int status;

        public float afrFactor;
        public float lambda;
        public float o2;

        public SensorState() {
            lambdaGraph.useImplicitXVals();
            afrGraph.useImplicitXVals();
            o2Graph.useImplicitXVals();

            // Starts at the fuel-type-2 factor until a frame arrives or getAfr runs.
            afrFactor = 15500 / 1000F;
        }
    }
}
