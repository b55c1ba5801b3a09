/*
 * Mirrors USB attach and detach broadcasts in the main activity. An attach asks for USB permission
 * and shows the toolbar's USB indicator, a detach hides it, and other actions do nothing.
 */
package app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.mirerio.afrmobile.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UsbAttachReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public UsbAttachReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kotlin's checks throw NullPointerException at once if either argument is null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // areEqual is null-safe, so a null action matches neither branch.
        if (Intrinsics.areEqual(action, UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            activity.requestUsbPermission();
            activity.getToolbarOwner().setUsbVisible(true);
            return;
        }

        if (Intrinsics.areEqual(action, UsbManager.ACTION_USB_DEVICE_DETACHED)) {
            activity.getToolbarOwner().setUsbVisible(false);
        }
    }
}
