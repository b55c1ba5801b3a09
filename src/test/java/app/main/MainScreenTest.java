/*
 * Drives the main readout inside a fully set-up MainActivity on Robolectric. The reading helper
 * builds a raw sensor reply and passes it through SensorFrameHandler into the presenter's data
 * interpreter. It then idles the main looper so the views catch up. Tests click mode and fuel
 * buttons, the status menu item or the settings menu, and check text, tints, the gauge, the plot
 * and stored settings. setUp fixes average_samples at 1, so each value shown is the latest
 * reading, except where a test changes the count through the settings screen.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.dte.link.ConnectionState;
import app.dte.link.Frame;
import app.sensor.SensorFrameHandler;
import app.sensor.SensorPresenter;
import app.settings.AppSettings;
import com.androidplot.xy.XYPlot;
import com.bluelinelabs.conductor.RouterTransaction;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.activity.MainActivity;
import com.mirerio.afrmobile.views.GaugeView;
import com.mirerio.dte.svg.SvgImageButton;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.settings.SettingsController;

/** The live readout's jobs, from the activity the start command opens, fed the sensor's replies. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;
    private MainController.MainPresenter presenter;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; idle then runs the work
        // that creation posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The root of the back stack is MainController, and its presenter is the one the readings
        // are fed to.
        presenter = ((MainController) activity.router.getBackstack().get(0).controller()).presenter;
        // With one sample there is no smoothing. apply() updates the in-memory preferences at
        // once, so the first reading already sees the value.
        AppSettings.getInstance(activity).preferences.edit().putInt("average_samples", 1).apply();
    }

    // Runs what is due, and lets animations and delayed posts (up to a second) finish.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // A sensor data reply (raw command 100) as the link hands it on: status, lambda, O2 x 10.
    private void reading(int status, int lambdaThousandths, int o2Tenths) {
        ByteBuffer bytes = ByteBuffer.allocate(19);
        // ByteBuffer is big-endian by default, so 15 lands in byte 3 with byte 2 left zero. These
        // are the slots where LinkTest's encoded frame carries its length.
        bytes.putShort(2, (short) 15);
        bytes.put(4, (byte) 100);
        bytes.put(6, (byte) status);
        // Lambda goes in as thousandths in a four-byte int at offset 12, O2 as tenths in a
        // two-byte short at offset 16; every unwritten byte stays zero.
        bytes.putInt(12, lambdaThousandths);
        bytes.putShort(16, (short) o2Tenths);
        new SensorFrameHandler(presenter.getAfrDataInterpreter()).onReply(new Frame(null, bytes.array()));
        idle();
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.viewText)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void modeButtonsChooseTheValueAndTheTint() {
        // Worked: lambda 980 shows as 0.98 and O2 209 shows as 20.90. AFR is 0.98 x 14.7 = 14.406,
        // which shows as 14.41.
        reading(2, 980, 209);
        assertEquals("0.98", shown());
        click(R.id.buttonO2);
        assertEquals("20.90", shown());
        int blue = ContextCompat.getColor(activity, R.color.ColorFilterBlue);
        // Only the selected mode's button carries the blue filter; the deselected Lambda button
        // has filter 0.
        assertEquals(blue, ((SvgImageButton) activity.findViewById(R.id.buttonO2)).filterColor);
        assertEquals(0, ((SvgImageButton) activity.findViewById(R.id.buttonLambda)).filterColor);
        click(R.id.buttonAFR);
        assertEquals("14.41", shown());
        assertEquals(blue, ((SvgImageButton) activity.findViewById(R.id.buttonAFR)).filterColor);
    }

    @Test
    public void fuelButtonsSwitchTheAfrFuel() {
        reading(2, 1000, 0);
        // The fuel buttons stay invisible until AFR mode is chosen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonGreen).getVisibility());
        click(R.id.buttonAFR);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonGreen).getVisibility());
        // With lambda 1.0, each green tap steps the factor: first 15.5, then 17.2 with the label
        // CNG. Blue then returns to 14.7.
        click(R.id.buttonGreen);
        assertEquals("15.50", shown());
        click(R.id.buttonGreen);
        assertEquals("17.20", shown());
        assertEquals("CNG", ((TextView) activity.findViewById(R.id.label_textView)).getText().toString());
        click(R.id.buttonBlue);
        assertEquals("14.70", shown());
    }

    @Test
    public void statusItemShowsTheStateAndATapClearsABreakdown() {
        // Marked initialized directly, with no connection, before the status readings arrive.
        activity.initInterpreter.initialized = true;
        // Status byte 1 titles the item Warming; status 3 titles it Breakdown.
        reading(1, 1000, 0);
        MenuItem status = activity.toolbarOwner.menu.findItem(R.id.action_state);
        assertEquals("Warming", status.getTitle().toString());
        reading(3, 1000, 0);
        assertEquals("Breakdown", status.getTitle().toString());
        assertTrue(status.isEnabled());
        // Tapping the item while it reads Breakdown clears it: the title drops to Sleep and the
        // item is disabled.
        activity.toolbarOwner.menu.performIdentifierAction(R.id.action_state, 0);
        idle();
        assertEquals("Sleep", status.getTitle().toString());
        assertFalse(status.isEnabled());
    }

    @Test
    public void disconnectedAnswerWithoutPermissionAndActivityAsksNothing() {
        // Clearing the holder's reference leaves no activity to ask from, and the handler must
        // then request no permission.
        activity.activityHolder.activityRef.clear();
        new MainEventHandler(presenter, 9).accept(ConnectionState.STATE_DISCONNECTED);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void gaugeAndPlotFollowEachReading() {
        // With one sample, the gauge holds only the last value, 1.05, while the lambda series
        // keeps both points, the second at index 1.
        reading(2, 950, 0);
        reading(2, 1050, 0);
        assertEquals(1.05f, ((GaugeView) activity.findViewById(R.id.meterView)).value, 1e-4);
        SensorPresenter sensor = presenter.getAfrDataInterpreter();
        assertEquals(2, sensor.state.lambdaGraph.size());
        assertEquals(1.05f, sensor.state.lambdaGraph.getY(1).floatValue(), 1e-4);
        XYPlot plot = activity.findViewById(R.id.viewPlot);
        // The plot draws the series held in the presenter's state.
        assertTrue(plot.getSeriesSet().contains(sensor.state.lambdaGraph));
    }

    @Test
    public void swipedPageIsKeptAcrossAReAttach() {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // Pushing settings takes the main controller off screen and back restores it. The pager
        // must return on page 1, not page 0.
        activity.router.pushController(RouterTransaction.with(new SettingsController()));
        idle();
        activity.router.handleBack();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void settingsAreStoredShownAgainAndUsedByTheMainScreen() {
        shadowOf(activity).clickMenuItem(R.id.settings);
        idle();
        // While settings are open, the settings menu item is hidden.
        assertFalse(activity.toolbarOwner.menu.findItem(R.id.settings).isVisible());
        ((Spinner) activity.findViewById(R.id.fuelTypeSpinner)).setSelection(5);
        ((CheckBox) activity.findViewById(R.id.settings_checkBox)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
        idle();
        // Back closes the settings screen so the readout shows again.
        activity.onBackPressed();
        idle();

        // Worked: seek bar progress 0 means 20 samples, so 0.9 and 1.1 average to 1.00. Spinner
        // position 5 is fuel 6, factor 9.7, so AFR is 9.70. The checkbox inverts the gauge.
        reading(2, 900, 0);
        reading(2, 1100, 0);
        assertEquals("1.00", shown());
        click(R.id.buttonAFR);
        assertEquals("9.70", shown());
        assertTrue(((GaugeView) activity.findViewById(R.id.meterView)).inverted);

        // Reopening settings must show the stored choices again.
        shadowOf(activity).clickMenuItem(R.id.settings);
        idle();
        assertEquals(5, ((Spinner) activity.findViewById(R.id.fuelTypeSpinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) activity.findViewById(R.id.settings_checkBox)).isChecked());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
    }
}
