/*
 * Turns each sensor reply frame into display values. It picks the AFR factor from the fuel type
 * and reads lambda (an int at offset 6, times 0.001) and O2 (a short at offset 10, times 0.1).
 * Both readings are smoothed through SensorPresenter.smoothedAverage and stored, with the status
 * byte, in the presenter's SensorState. The handler then appends to three graphs and emits
 * DATA_RECEIVED. Once the lambda graph holds more than 300 points, all three graphs are cleared.
 */
package app.sensor;

import com.androidplot.xy.SimpleXYSeries;

import java.nio.ByteBuffer;

import app.device.DeviceTask;

import app.util.AppGlobals;

import app.dte.link.Frame;

public final class SensorFrameHandler extends DeviceTask.ReplyObserver {
    public final SensorPresenter presenter;

    public SensorFrameHandler(SensorPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onReply(Frame frame) {
        int fuelType = presenter.settings.getFuelType();

        // Fuel type 2 gives 15.5, 3 gives 17.2, 4 gives 14.6, 5 gives 14.1, 6 gives 9.7, and any
        // other value gives 14.7. SensorPresenter.getAfr repeats the same table.
        float afrFactor = fuelType != 2 ? fuelType != 3 ? fuelType != 4 ? fuelType != 5 ? fuelType != 6 ? 14700 / 1000F : 9700 / 1000F : 14100 / 1000F : 14600 / 1000F : 17200 / 1000F : 15500 / 1000F;

        presenter.state.afrFactor = afrFactor;

        ByteBuffer buffer = ByteBuffer.wrap(frame.getPayload());
        // When a frame is too short, the value stays 0 and is plotted as 0 without entering the
        // sample window.
        double nextLambda = 0;
        double nextO2 = 0;

        // a 4-byte value at offset 6 needs at least 10 bytes
        if (buffer.limit() >= 10) {
            int rawLambda = buffer.getInt(6);
            // For example, a raw value of 1000 becomes 1.0 before smoothing.
            nextLambda = SensorPresenter.smoothedAverage(presenter, presenter.state.lambdaSamples, 0.001D * (double) rawLambda);
        }

        // a 2-byte value at offset 10 needs at least 12 bytes
        if (buffer.limit() >= 12) {
            // getShort is signed, so a raw 209 gives 20.9 and a raw -5 gives -0.5.
            int rawO2 = buffer.getShort(10);
            nextO2 = SensorPresenter.smoothedAverage(presenter, presenter.state.o2Samples, (double) rawO2 * 0.1D);
        }

        // The status is the first payload byte of the latest frame.
        presenter.state.status = buffer.get(0);
        SimpleXYSeries lambdaGraph = presenter.state.lambdaGraph;
        float nextLambdaF = (float) nextLambda;
        lambdaGraph.addLast(null, AppGlobals.roundValue(nextLambdaF));
        presenter.state.lambda = nextLambdaF;
        // AFR is the smoothed lambda times the factor; for example, 1.0 × 14.7 gives 14.7 before
        // rounding.
        Float afr = AppGlobals.roundValue(nextLambdaF * presenter.state.afrFactor);
        presenter.state.afrGraph.addLast(null, afr);
        SimpleXYSeries o2Graph = presenter.state.o2Graph;
        float nextO2F = (float) nextO2;
        o2Graph.addLast(null, AppGlobals.roundValue(nextO2F));
        presenter.state.o2 = nextO2F;
        presenter.emit(SensorEvent.DATA_RECEIVED);

        // Setting a null model empties each series, so the plots restart from an empty series.
        if (presenter.state.lambdaGraph.size() > 300) {
            presenter.state.afrGraph.setModel(null, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY);
            presenter.state.o2Graph.setModel(null, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY);
            presenter.state.lambdaGraph.setModel(null, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY);
        }
    }
}
