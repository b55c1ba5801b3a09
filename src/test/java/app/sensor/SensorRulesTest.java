/*
 * Checks the readout's rules without a screen. SensorPresenter is built with the real AppSettings,
 * null collaborators and trampoline schedulers, so each call completes on the test thread before
 * the next line runs. Tests feed it a raw reply, call smoothedAverage directly, switch fuel types
 * through settings, and move the seek bar listener to both ends. Results are read back from the
 * presenter's state and the shared preferences.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;

import app.dte.link.Frame;
import com.mirerio.afrmobile.application.MainApplication;
import app.settings.AppSettings;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.settings.AverageSamplesListener;
import ui.settings.SettingsController;

/** The rules the readout rests on: frame parsing, smoothing and trimming, fuel factors, seek bar. */
@RunWith(RobolectricTestRunner.class)
public class SensorRulesTest {
    private MainApplication app;
    private AppSettings settings;
    private SensorPresenter sensor;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        sensor = new SensorPresenter(null, null, null, Schedulers.trampoline(), Schedulers.trampoline(), Schedulers.trampoline(), settings);
    }

    /**
     * Same 19-byte reply layout as the one MainScreenTest builds.
     */
    private static Frame reply(int status, int lambdaThousandths, int o2Tenths) {
        ByteBuffer bytes = ByteBuffer.allocate(19);
        bytes.putShort(2, (short) 15);
        bytes.put(4, (byte) 100);
        bytes.put(6, (byte) status);
        bytes.putInt(12, lambdaThousandths);
        bytes.putShort(16, (short) o2Tenths);
        return new Frame(null, bytes.array());
    }

    @Test
    public void frameGivesStatusLambdaO2AndAfrPoints() {
        // One sample, so the stored values equal the raw ones.
        settings.preferences.edit().putInt("average_samples", 1).apply();
        new SensorFrameHandler(sensor).onReply(reply(3, 980, 209));
        assertEquals(3, sensor.state.status);
        assertEquals(0.98f, sensor.state.lambda, 1e-4);
        assertEquals(20.9f, sensor.state.o2, 1e-4);
        // 0.98 x 14.7 = 14.406, yet 14.41 is asserted within 1e-4, so getAfr rounds to two
        // decimals; the graph point is rounded the same way.
        assertEquals(14.41f, sensor.getAfr(), 1e-4);
        assertEquals(1, sensor.state.afrGraph.size());
        assertEquals(14.41f, sensor.state.afrGraph.getY(0).floatValue(), 1e-4);
    }

    @Test
    public void averageKeepsTheNewestSamplesWhenTheCountIsLowered() {
        ArrayDeque<Double> samples = new ArrayDeque<>();
        for (double value = 1; value <= 4; value++) {
            SensorPresenter.smoothedAverage(sensor, samples, value);
        }
        // 3.0 is the mean of all five values 1 to 5, so with no count set the window holds at
        // least five samples.
        assertEquals(3.0, SensorPresenter.smoothedAverage(sensor, samples, 5.0), 1e-9);
        settings.preferences.edit().putInt("average_samples", 2).apply();
        // Trimming keeps the newest, 5 and 4; then 6 pushes out 4: the mean of 6 and 5.
        assertEquals(5.5, SensorPresenter.smoothedAverage(sensor, samples, 6.0), 1e-9);
    }

    @Test
    public void afrIsLambdaTimesTheFuelFactor() {
        sensor.state.lambda = 1.0f;
        // Fuel types are numbered from 1, so factors[fuel - 1] is each fuel's factor; with lambda
        // 1.0 the AFR equals that factor.
        float[] factors = {14.7f, 15.5f, 17.2f, 14.6f, 14.1f, 9.7f};
        for (int fuel = 1; fuel <= 6; fuel++) {
            settings.setFuelType(fuel);
            assertEquals(factors[fuel - 1], sensor.getAfr(), 1e-4);
        }
        assertEquals("E85", SettingsController.FuelTypeLabels.labelFor(app, 6));
    }

    @Test
    public void seekBarEndsMapToTwentyAndOneSample() {
        AverageSamplesListener listener = new AverageSamplesListener(new SettingsController.SettingsPresenter(app));
        // Progress 0 gives the most samples, 20. Passing null works because the listener does not
        // touch the SeekBar.
        listener.onProgressChanged(null, 0, true);
        assertEquals(20, settings.preferences.getInt("average_samples", 8));
        // 101 gives a single sample. The 8 is only a fallback, and neither call leaves it in
        // place.
        listener.onProgressChanged(null, 101, true);
        assertEquals(1, settings.preferences.getInt("average_samples", 8));
    }
}
