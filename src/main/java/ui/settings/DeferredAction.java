/*
 * A Runnable that holds an untyped target and argument and, when run, performs one of two UI
 * actions chosen by kind. attachView posts kind 0 to put a spinner's listener back.
 */
package ui.settings;

import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import app.toast.ToastHandler;

public final class DeferredAction implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object argument;
    
    public DeferredAction(final int kind, final Object target, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    
    // Kind 0 gives a spinner its listener back; any other kind shows a toast text.
    @Override
    public final void run() {
        final int kind = this.kind;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (kind) {
            default: {
                // target and argument are cast to the types the kind expects, so a mismatched pair
                // throws ClassCastException when run.
                final ToastHandler toastHandler = (ToastHandler)target;
                final String text = (String)argument;
                // Null and empty text both skip the toast, and the earlier toast then stays on
                // screen.
                if (!TextUtils.isEmpty(text)) {
                    final Toast toast = toastHandler.toast;
                    if (toast != null) {
                        // The previous toast is cancelled so only one shows at a time.
                        toast.cancel();
                    }
                    (toastHandler.toast = Toast.makeText(toastHandler.context, text, Toast.LENGTH_SHORT)).show();
                }
                return;
            }
            case 0: {
                final Spinner spinner = (Spinner)target;
                final AdapterView.OnItemSelectedListener onItemSelectedListener = (AdapterView.OnItemSelectedListener)argument;
                // Throws if the spinner is null. The listener may be null and is set as it is.
                Intrinsics.checkNotNullParameter(spinner, "$spinner");
                spinner.setOnItemSelectedListener(onItemSelectedListener);
                return;
            }
        }
    }
}
