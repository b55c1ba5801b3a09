package app.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ui.settings.DeferredAction;

/** Shows short toasts with the application context, one at a time, from any thread. */
public final class ToastHandler {
    public final Application context;
    // The toast on screen, which the next one replaces (see ui.settings.DeferredAction).
    public Toast toast;
    /**
     * Toasts need a looper thread; posting to the main looper lets show be called from any thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ToastHandler(Application application) {
        this.context = application;
    }

    // DeferredAction kind 1 cancels the toast on screen and shows this one on the main thread
    public void show(String text) {
        // Toasts are posted, not shown at once, so they appear in the order they were posted.
        handler.post(new DeferredAction(1, this, text));
    }
}
