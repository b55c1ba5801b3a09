/*
 * Hosts the screens in a Conductor router rooted at MainController, inflates the options menu,
 * forwards item taps to the emitters MenuManager registered, and requests the Bluetooth, location
 * and USB permissions. onCreate records the activity in ActivityHolder, sets up the router and the
 * USB receiver, then publishes CREATE; onDestroy unregisters the receiver and publishes DESTROY.
 * Back goes to the router while it holds more than one screen, and otherwise needs two presses
 * within two seconds to leave.
 */
package com.mirerio.afrmobile.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.application.MainApplication;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import app.activity.ActivityHolder;
import app.activity.ConsumerDispatcher;
import app.activity.DialogChoiceListener;
import app.activity.UsbAttachReceiver;
import app.device.DeviceController;
import app.dialog.LifecycleStage;
import app.main.MainController;
import app.menu.MenuManager;
import app.menu.MenuState;
import dagger.android.AndroidInjection;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * The host activity: a Conductor router rooted at MainController, the options menu that
 * MenuManager drives, and the runtime and USB permission requests.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Action of the broadcast PendingIntent given to UsbManager.requestPermission; the user's
     * answer comes back as a broadcast with this action.
     */
    public static final String ACTION_USB_PERMISSION = "com.mirerio.afrmobile.USB_PERMISSION";

    public MenuManager toolbarOwner;
    public MainApplication mainApplication;
    public ActivityHolder activityHolder;
    public DeviceController initInterpreter;

    public Router router;
    public UsbAttachReceiver usbAttachReceiver;
    // Set by the first back press; ConsumerDispatcher kind 0 clears it two seconds later
    public boolean backPressedOnce;
    public final String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * onRequestPermissionsResult ignores answers carrying any other code.
     */
    public final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, the order dagger.android asks for, so the fields
        // are set before anything restored in super.onCreate can reach them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A weak reference lets ActivityHolder reach this activity without keeping it alive once
        // it is destroyed.
        activityHolder.activityRef = new WeakReference<>(this);

        // attachRouter restores the back stack from savedInstanceState, so after re-creation a
        // root already exists and MainController is only set on a first start.
        router = Conductor.attachRouter(this, (ViewGroup) findViewById(R.id.controller_container), savedInstanceState);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new MainController()));
        }

        usbAttachReceiver = new UsbAttachReceiver(this);
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbAttachReceiver, filter);
        activityHolder.lifecycleSubject.onNext(LifecycleStage.CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu is stored before applyVisibility and the MENU_INFLATED event, so MenuManager
        // works on this inflated menu.
        toolbarOwner.menu = menu;
        toolbarOwner.applyVisibility();
        toolbarOwner.stateSubject.onNext(MenuState.MENU_INFLATED);
        return super.onCreateOptionsMenu(menu);
    }

    /** Hands the item id to every emitter that MenuManager.subscribe registered for it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Queue<Pair<ObservableEmitter<Integer>, String>> emitters = toolbarOwner.pendingByAction.get(item.getItemId());
        // With no emitter waiting for this id, the tap goes to the default handling; the queue
        // itself is not changed here, and the String half of each pair is not read.
        if (emitters == null || emitters.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        for (Pair<ObservableEmitter<Integer>, String> pair : emitters) {
            pair.first.onNext(item.getItemId());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // On the main screen itself the router would pop MainController: back is the two-press exit there
        if (router.getBackstackSize() > 1 && router.handleBack()) {
            return;
        }
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        // Example: a second press 1.5 s after the first exits; one at 2.5 s finds the flag cleared
        // and only shows the toast again.
        backPressedOnce = true;
        Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        // observeOn moves the clearing onto the application's main scheduler, since
        // Observable.timer emits on RxJava's computation scheduler.
        Observable.timer(2, TimeUnit.SECONDS).observeOn(mainApplication.mainScheduler).subscribe(new ConsumerDispatcher(0, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode) {
            return;
        }
        // The loop ends at the first such denial, so at most one dialog shows. Example: results
        // granted, denied, denied for good give one dialog for the second entry.
        for (int i = 0; i < grantResults.length; i++) {
            // A denied permission that may still be asked for gets an explanation and a new request
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.message_permission_rationale)
                        .setPositiveButton(android.R.string.ok, new DialogChoiceListener(0, this))
                        .show();
                return;
            }
        }
    }

    public void requestBluetoothPermissions() {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    /** Asks for permission on every attached USB device that has none yet. */
    public void requestUsbPermission() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // Apps targeting Android 12 and later must mark PendingIntents mutable or immutable; one
        // intent serves all devices.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // Devices already allowed are skipped; with none attached, nothing is asked.
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, intent);
            }
        }
    }

    public MenuManager getToolbarOwner() {
        return toolbarOwner;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registerReceiver in onCreate; a receiver left registered
        // is reported as leaked when the activity dies.
        unregisterReceiver(usbAttachReceiver);
        activityHolder.lifecycleSubject.onNext(LifecycleStage.DESTROY);
        super.onDestroy();
    }
}
