// The start command's host (not a test of the app): launches MainActivity under Robolectric, plays
// the taps given in -Dtaps (comma-separated) and after the start and each tap prints the texts the
// screen shows ([x] on a checked box, the seek bar, the pager's page, the shown dialog, the menu,
// every toast since the step before, the activity another app would start) and saves a PNG of it
// into -Dshots (default target/start). Run: mvn -o -q test -Dtest=Start
// -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=...
// Taps: a view or menu item id name, the app's or Android's (a dialog's button1 positive, button2
// negative; a shown view with that id is clicked, else the shown options menu's own item is
// performed); "back" the system back key; "page=N" the main screen's pager to page N, as a swipe;
// "item=N" clicks row N of the shown list (dialog first, then screen), or picks entry N of the
// shown spinner; "seek=N" drags the shown seek bar to N; "text=VALUE" types into the shown
// dialog's text field, "text=ID:VALUE" into the screen's field with that id name;
// "sensor.KEY=VALUE" changes the stand-in's setting; "deny" refuses the pending permission
// request, with the rationale allowed. The Bluetooth system's side: "found=ADDRESS/NAME" (found
// in a search), "search_end", "bonding=ADDRESS", "bonded=ADDRESS" (also one of the adapter's
// bonded devices), "bluetooth=off" and "bluetooth=on".
// The device side is the sensor's stand-in (stubs/test/java/standin), set by the run:
// -Dbonded=ADDRESS[,ADDRESS...] bonds those devices on Robolectric's Bluetooth adapter (on) and
// the stand-in serves the first; -Dstored=ADDRESS stores the chosen device as the app does;
// -Dusb=true attaches the stand-in as a USB serial device (either grants the permissions);
// -Dsensor.KEY=VALUE gives the stand-in its readings and identity (lambda, o2, status,
// controller_type, password ...); -Dsettle=ms is the time given to each step (default 500).

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.mirerio.afrmobile.R;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import standin.SensorInterface;
import standin.StandInBluetoothDevice;
import standin.StandInUsbManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInUsbManager.class, StandInBluetoothDevice.class})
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
            StandInBluetoothDevice.device = device;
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
            tap(activity, device, tap);
            settle();
            show(activity, dir, step++, tap);
        }
    }

    private static void tap(Activity activity, SensorInterface device, String name) throws Exception {
        Dialog shown = shownDialog();
        View dialog = shown != null ? shown.getWindow().getDecorView() : null;
        View screen = activity.getWindow().getDecorView();
        String value = name.substring(name.indexOf('=') + 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (name.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (name.startsWith("page=")) {
            ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(Integer.parseInt(value), true);
        } else if (name.startsWith("item=")) {
            AdapterView<?> list = dialog != null ? find(dialog, AdapterView.class) : null;
            list = list != null ? list : find(screen, AdapterView.class);
            int position = Integer.parseInt(value);
            if (list instanceof Spinner) {
                list.setSelection(position);
                return;
            }
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (!row.performClick()) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else if (name.startsWith("seek=")) {
            SeekBar bar = find(screen, SeekBar.class);
            int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            float x = bar.getPaddingLeft() + Math.round(width * (Integer.parseInt(value) - bar.getMin()) / (float) (bar.getMax() - bar.getMin()));
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
            }
        } else if (name.startsWith("text=")) {
            int colon = value.indexOf(':');
            int id = colon > 0 ? idOf(activity, value.substring(0, colon)) : 0;
            if (id != 0) {
                ((EditText) activity.findViewById(id)).setText(value.substring(colon + 1));
            } else {
                find(dialog, EditText.class).setText(value);
            }
        } else if (name.startsWith("sensor.")) {
            device.settings.setProperty(name.substring(7, name.indexOf('=')), value);
        } else if (name.startsWith("found=")) {
            String[] parts = value.split("/", 2);
            BluetoothDevice found = adapter.getRemoteDevice(parts[0]);
            shadowOf(found).setName(parts[1]);
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found)
                    .putExtra(BluetoothDevice.EXTRA_NAME, parts[1]));
        } else if (name.equals("search_end")) {
            adapter.cancelDiscovery();
            activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        } else if (name.startsWith("bonding=") || name.startsWith("bonded=")) {
            BluetoothDevice bonding = adapter.getRemoteDevice(value);
            int previous = bonding.getBondState();
            int state = name.startsWith("bonded=") ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_BONDING;
            shadowOf(bonding).setBondState(state);
            if (state == BluetoothDevice.BOND_BONDED) {
                Set<BluetoothDevice> bonded = new LinkedHashSet<>(adapter.getBondedDevices());
                bonded.add(bonding);
                shadowOf(adapter).setBondedDevices(bonded);
            }
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, bonding)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        } else if (name.startsWith("bluetooth=")) {
            int previous = adapter.getState();
            shadowOf(adapter).setEnabled(value.equals("on"));
            activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState())
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
        } else if (name.equals("deny")) {
            // The result reaches the activity as the system's permission screen returns it
            String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], true);
                results[i] = PackageManager.PERMISSION_DENIED;
            }
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            int id = idOf(activity, name);
            if (id == 0) {
                throw new IllegalArgumentException("no id named " + name);
            }
            View view = dialog != null ? dialog.findViewById(id) : null;
            view = view != null ? view : activity.findViewById(id);
            Menu menu = shadowOf(activity).getOptionsMenu();
            if (view != null && view.isShown()) {
                view.performClick();
            } else if (menu == null || !menu.performIdentifierAction(id, 0)) {
                shadowOf(activity).clickMenuItem(id);
            }
        }
    }

    // The last dialog still showing (one may be up beneath a later one that closed), or null
    private static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    // An id of the app's, else of Android's (a dialog's buttons: button1 positive, button2 negative)
    private static int idOf(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    // The first shown view of that type under view, or null
    private static <T extends View> T find(View view, Class<T> type) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Runs what is posted to the main thread as its clock moves on, giving the app's background
    // threads time between
    private static void settle() throws InterruptedException {
        for (int i = 0; i < Integer.getInteger("settle", 500) / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, File dir, int step, String tap) throws Exception {
        List<String> texts = new ArrayList<>();
        texts.add("title: " + activity.getTitle() + (activity.isFinishing() ? " (finishing: the app leaves)" : ""));
        collect(activity.getWindow().getDecorView(), texts);
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager != null) {
            texts.add("page: " + pager.getCurrentItem());
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    texts.add("menu: " + item.getTitle() + (item.isEnabled() ? "" : " (disabled)"));
                }
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            texts.add("dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
            save(dialog.getWindow().getDecorView(), new File(dir, "step-" + step + "-dialog.png"));
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            texts.add("started: " + started.getAction() + (started.getData() != null ? " " + started.getData() : ""));
        }
        // Every toast since the last step, oldest first
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int at = texts.size(); !toasts.isEmpty(); toasts.remove(toasts.size() - 1)) {
            texts.add(at, "toast: " + ShadowToast.getTextOfLatestToast());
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
            texts.add((view instanceof Checkable && ((Checkable) view).isChecked() ? "[x] " : "") + ((TextView) view).getText());
        }
        if (view instanceof SeekBar) {
            texts.add("seek bar: " + ((SeekBar) view).getProgress());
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
