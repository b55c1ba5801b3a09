/*
 * Drives the Bluetooth settings screen: the Conductor controller hosts a nested presenter that
 * binds the screen's widgets to a DeviceConnection. On attachView the presenter installs listeners
 * and subscribes, on the main scheduler, to the connection's module type subject and its event
 * stream. It then fills the fields once from the connection's current state and starts a two
 * second poll that asks the device for its programming mode. Connection events refresh the
 * interface name or the programming mode, and programming mode together with the field contents
 * decides whether the two save buttons are enabled. detachView disposes the three subscriptions
 * that attachView stored.
 */
package bluetooth.settings.ui;

import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.ui.controller.bluetooth.bluetoothsettings.BluetoothSettingsView;
import com.bluelinelabs.conductor.ControllerChangeHandler;

import app.layout.Layout;
import app.device.DeviceConnection;
import app.mvp.BaseController;
import app.mvp.BasePresenter;
import com.bluelinelabs.conductor.ControllerChangeType;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;
import app.toast.ToastHandler;
import app.menu.MenuManager;

import java.util.concurrent.TimeUnit;

@Layout(R.layout.controller_bluetooth_settings)
public final class BluetoothSettingsController extends BaseController<BluetoothSettingsController.BluetoothSettingsPresenter, BluetoothSettingsView> {
    /**
     * Nothing in this class assigns it; it must be set before a push change ends, or onChangeEnded
     * throws.
     */
    public MenuManager toolbarOwner;

    /**
     * Every widget access goes through view, which is null while detached, so each update method
     * checks it before touching any widget.
     */
    public static final class BluetoothSettingsPresenter extends BasePresenter<BluetoothSettingsView> {
        /**
         * Disposables for the module type, polling and connection event streams; they stay null
         * until attachView runs, and detachView allows for that.
         */
        public Disposable interfaceSubscription;
        public Disposable pollingSubscription;
        public Disposable stateSubscription;
        public final BluetoothSettingsController controller;
        public final DeviceConnection connection;
        public final ToastHandler toastHandler;
        /**
         * Scheduler that the attachView subscriptions and the code save reply are moved onto
         * before they touch widgets.
         */
        public final Scheduler mainScheduler;

        /**
         * Every argument is checked for null before any field is assigned.
         */
        public BluetoothSettingsPresenter(BluetoothSettingsController bluetoothSettingsController, DeviceConnection deviceConnection, ToastHandler toastHandler, Scheduler scheduler) {
            Intrinsics.checkNotNullParameter(bluetoothSettingsController, "controller");
            Intrinsics.checkNotNullParameter(deviceConnection, "connection");
            Intrinsics.checkNotNullParameter(toastHandler, "toastHandler");
            Intrinsics.checkNotNullParameter(scheduler, "mainScheduler");
            this.controller = bluetoothSettingsController;
            this.connection = deviceConnection;
            this.toastHandler = toastHandler;
            this.mainScheduler = scheduler;
        }

        @Override
        public final void attachView(BluetoothSettingsView bluetoothSettingsView) {
            Intrinsics.checkNotNullParameter(bluetoothSettingsView, "view");
            // The length filters cap the name at 24 characters and the code at 8, and both save
            // buttons start disabled until programming mode and field text allow them;
            // ButtonClickListener 0 and 1 serve exit and the programming mode hint,
            // ConfigClickListener 0 and 1 save the name and the code.
            super.attachView(bluetoothSettingsView);
            ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
            ((Button) bluetoothSettingsView.findCachedView(R.id.interfaceNameButton)).setEnabled(false);
            ((EditText) bluetoothSettingsView.findCachedView(R.id.codeEditText)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            ((Button) bluetoothSettingsView.findCachedView(R.id.codeButton)).setEnabled(false);
            ((Button) bluetoothSettingsView.findCachedView(R.id.programmingModeButton)).setEnabled(true);
            ((Button) bluetoothSettingsView.findCachedView(R.id.exitButton)).setOnClickListener(new ButtonClickListener(this, 0));
            ((Button) bluetoothSettingsView.findCachedView(R.id.programmingModeButton)).setOnClickListener(new ButtonClickListener(this, 1));
            ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).addTextChangedListener(new InterfaceNameWatcher(this));
            ((EditText) bluetoothSettingsView.findCachedView(R.id.codeEditText)).addTextChangedListener(new CodeWatcher(this));
            ((Button) bluetoothSettingsView.findCachedView(R.id.interfaceNameButton)).setOnClickListener(new ConfigClickListener(this, bluetoothSettingsView, 0));
            ((Button) bluetoothSettingsView.findCachedView(R.id.codeButton)).setOnClickListener(new ConfigClickListener(this, bluetoothSettingsView, 1));
            DeviceConnection deviceConnection = this.connection;
            Subject moduleTypeSubject = deviceConnection.moduleTypeSubject;
            // getClass() throws NullPointerException here if the connection has no module type
            // subject, before the wrapper is built.
            moduleTypeSubject.getClass();
            // ObservableHide exposes the subject only as a plain Observable, so subscribers cannot
            // push values into it.
            Observable moduleTypes = new ObservableHide<>(moduleTypeSubject);
            Scheduler scheduler = this.mainScheduler;
            // SettingsActionConsumer id 1 labels the module type and id 2 handles connection
            // events, both on the main scheduler.
            this.interfaceSubscription = moduleTypes.observeOn(scheduler).subscribe(new SettingsActionConsumer(this, 1));
            this.stateSubscription = deviceConnection.events.observeOn(scheduler).subscribe(new SettingsActionConsumer(this, 2));
            // These two calls fill the screen from the connection's current state at once rather
            // than waiting for the next event.
            updateInterfaceName();
            updateProgrammingMode();
            TimeUnit unit = TimeUnit.SECONDS;
            Scheduler background = Schedulers.computation();
            // Both values are constants here, so neither null check can throw.
            if (unit == null) {
                throw new NullPointerException("unit is null");
            }
            if (background == null) {
                throw new NullPointerException("scheduler is null");
            }
            // The interval first ticks after 2 seconds and then every 2 seconds on the computation
            // scheduler; each tick moves to the main scheduler and reaches SettingsActionConsumer
            // id 0, which calls requestProgrammingMode.
            this.pollingSubscription = new ObservableInterval(Math.max(0L, 2L), Math.max(0L, 2L), unit, background).observeOn(scheduler).subscribe(new SettingsActionConsumer(this, 0));
        }

        /**
         * Nothing is freed here; the stream subscriptions are disposed in detachView instead.
         */
        @Override
        public final void release() {
        }

        @Override
        public final void detachView(BluetoothSettingsView bluetoothSettingsView) {
            Intrinsics.checkNotNullParameter(bluetoothSettingsView, "view");
            // Each disposable is null checked because attachView may not have assigned it; the
            // fields keep the disposed objects until the next attachView overwrites them.
            Disposable interfaceObserver = this.interfaceSubscription;
            if (interfaceObserver != null) {
                interfaceObserver.dispose();
            }
            Disposable stateObserver = this.stateSubscription;
            if (stateObserver != null) {
                stateObserver.dispose();
            }
            Disposable pollingObserver = this.pollingSubscription;
            if (pollingObserver != null) {
                pollingObserver.dispose();
            }
            super.detachView(bluetoothSettingsView);
        }

        /**
         * Enables the code save button only while the device is in programming mode and the code
         * field is non-empty: with programming mode on and "1234" typed it is enabled, and
         * clearing the field or leaving programming mode disables it. Does nothing while no view
         * is attached.
         */
        public final void updateCodeButton() {
            boolean programmingMode = this.connection.programmingMode;
            if (this.view != null) {
                Intrinsics.checkNotNull(this.view);
                BluetoothSettingsView bluetoothSettingsView = this.view;
                boolean enabled = false;
                if (programmingMode) {
                    CharSequence text = ((EditText) bluetoothSettingsView.findCachedView(R.id.codeEditText)).getText();
                    Intrinsics.checkNotNullExpressionValue(text, "codeEditText.text");
                    if (text.length() > 0) {
                        enabled = true;
                    }
                }
                ((Button) bluetoothSettingsView.findCachedView(R.id.codeButton)).setEnabled(enabled);
            }
        }

        /**
         * Same rule as updateCodeButton, applied to the interface name field and its save button.
         */
        public final void updateInterfaceNameButton() {
            boolean programmingMode = this.connection.programmingMode;
            if (this.view != null) {
                Intrinsics.checkNotNull(this.view);
                BluetoothSettingsView bluetoothSettingsView = this.view;
                boolean enabled = false;
                if (programmingMode) {
                    CharSequence text = ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).getText();
                    Intrinsics.checkNotNullExpressionValue(text, "interfaceNameEditText.text");
                    if (text.length() > 0) {
                        enabled = true;
                    }
                }
                ((Button) bluetoothSettingsView.findCachedView(R.id.interfaceNameButton)).setEnabled(enabled);
            }
        }

        /**
         * Shows the connection's interface name with NUL characters trimmed from both ends; a null
         * name is passed to the field as null.
         */
        public final void updateInterfaceName() {
            String rawName = this.connection.interfaceName;
            String interfaceName;
            if (rawName != null) {
                // strip NUL padding from both ends of the reported name
                int start = 0;
                int end = rawName.length() - 1;
                while (start <= end && rawName.charAt(start) == '\0') {
                    start++;
                }
                while (end >= start && rawName.charAt(end) == '\0') {
                    end--;
                }
                // For "\0\0ABC\0" start stops at 2 and end at 4, giving "ABC"; for an all-NUL name
                // such as "\0\0" start ends at 2 and end at 1, giving an empty string.
                interfaceName = rawName.subSequence(start, end + 1).toString();
            } else {
                interfaceName = null;
            }
            // The field is written only while a view is attached; otherwise the name is shown on
            // the next attach or INTERFACE_NAME_RECEIVED event.
            if (this.view != null) {
                Intrinsics.checkNotNull(this.view);
                BluetoothSettingsView bluetoothSettingsView = this.view;
                ((EditText) bluetoothSettingsView.findCachedView(R.id.interfaceNameEditText)).setText(interfaceName);
            }
        }

        /**
         * Shows active or not active from the connection's flag, then re-evaluates both save
         * buttons, because each depends on programming mode.
         */
        public final void updateProgrammingMode() {
            boolean programmingMode = this.connection.programmingMode;
            if (this.view == null) {
                return;
            }
            Intrinsics.checkNotNull(this.view);
            BluetoothSettingsView bluetoothSettingsView = this.view;
            if (programmingMode) {
                ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.programmingModeText)).setText(R.string.active);
            } else {
                ((AppCompatTextView) bluetoothSettingsView.findCachedView(R.id.programmingModeText)).setText(R.string.not_active);
            }
            updateInterfaceNameButton();
            updateCodeButton();
        }
    }

    /**
     * After a push change finishes, clears the allowed ids on the menu manager; other change types
     * leave it alone.
     */
    @Override
    public final void onChangeEnded(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        if (changeType.isPush) {
            MenuManager menuManager = this.toolbarOwner;
            if (menuManager != null) {
                menuManager.clearAllowedIds();
            } else {
                // An unset toolbarOwner ends in an exception here, so the throw after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("toolbarOwner");
                throw null;
            }
        }
    }
}
