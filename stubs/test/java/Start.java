// The start command's host (not a test of the app): launches MainActivity under Robolectric, plays
// the taps given in -Dtaps (comma-separated view or menu item id names, e.g. -Dtaps=bluetooth,settings)
// and after the start and each tap prints the texts the screen shows and saves a PNG of it into
// -Dshots (default target/start). Run: mvn -o -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=...
// A tap "text=VALUE" types VALUE into the shown dialog's text field. The device side is the
// sensor's stand-in (stubs/test/java/standin), set by the run: -Dbonded=ADDRESS[,ADDRESS...]
// bonds those devices on Robolectric's Bluetooth adapter (on) and the stand-in serves the first;
// -Dstored=ADDRESS stores the chosen device as the app does; -Dusb=true attaches the stand-in as
// a USB serial device (either grants the permissions); -Dsensor.KEY=VALUE gives the stand-in
// its readings and identity (lambda, o2, status, controller_type, password ...); -Dsettle=ms is
// the time given to each step (default 500).

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerio.afrmobile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import standin.SensorInterface;
import standin.StandInUsbManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StandInUsbManager.class)
public class Start {

    @Test
    public void run() throws Exception {
        File dir = new File(System.getProperty("shots", "target/start"));
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Properties settings = new Properties();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("sensor.")) {
                settings.setProperty(key.substring(7), System.getProperty(key));
            }
        }
        SensorInterface device = new SensorInterface(settings);
        String bonded = System.getProperty("bonded", "");
        if (!bonded.isEmpty() || Boolean.getBoolean("usb")) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!bonded.isEmpty()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            Set<BluetoothDevice> devices = new LinkedHashSet<>();
            for (String address : bonded.split(",")) {
                devices.add(adapter.getRemoteDevice(address.trim()));
            }
            shadowOf(adapter).setBondedDevices(devices);
            device.serve(devices.iterator().next());
        }
        if (System.getProperty("stored") != null) {
            app.getSharedPreferences("bluetooth_model", Context.MODE_PRIVATE).edit()
                    .putString("address", System.getProperty("stored")).commit();
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        if (Boolean.getBoolean("usb")) {
            StandInUsbManager.device = device;
            shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SensorInterface.usbDevice(), true);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            settle();
        }
        show(activity, dir, 0, "start");
        int step = 1;
        for (String tap : System.getProperty("taps", "").split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            tap(activity, tap);
            settle();
            show(activity, dir, step++, tap);
        }
    }

    // A shown view with that id is clicked; otherwise the name is taken as a menu item id
    private static void tap(Activity activity, String name) {
        Dialog shown = ShadowDialog.getLatestDialog();
        if (name.startsWith("text=") && shown != null && shown.isShowing()) {
            List<View> fields = new ArrayList<>();
            findEditText(shown.getWindow().getDecorView(), fields);
            ((EditText) fields.get(0)).setText(name.substring(5));
            return;
        }
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view != null && view.isShown()) {
            view.performClick();
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    private static void findEditText(View view, List<View> fields) {
        if (view instanceof EditText) {
            fields.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEditText(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    // Runs what is posted to the main thread, giving the app's background threads time between
    private static void settle() throws InterruptedException {
        for (int i = 0; i < Integer.getInteger("settle", 500) / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, File dir, int step, String tap) throws Exception {
        List<String> texts = new ArrayList<>();
        texts.add("title: " + activity.getTitle());
        collect(activity.getWindow().getDecorView(), texts);
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    texts.add("menu: " + item.getTitle() + (item.isEnabled() ? "" : " (disabled)"));
                }
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
            save(dialog.getWindow().getDecorView(), new File(dir, "step-" + step + "-dialog.png"));
        }
        if (ShadowToast.getLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        File png = new File(dir, "step-" + step + ".png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("== step " + step + " (" + tap + ") -> " + png.getPath());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
