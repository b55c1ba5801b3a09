/*
 * Builds the app's dependency graph when the process starts and keeps its entry points. onCreate
 * fills the component's modules, creates the AppComponent, wraps its builder providers into
 * class-keyed dispatching injectors for the controllers and the main activity, and eagerly obtains
 * shared services. It then reads the installed package's version name, which decides the global
 * debug flag and the version fields. The three accessors expose the injectors and the SVG manager
 * through the implemented interfaces and fail if called before onCreate has set them.
 */
package com.mirerio.afrmobile.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dagger.internal.MapBuilder;

import app.util.AppGlobals;
import ui.settings.SettingsController;
import kotlin.jvm.internal.Intrinsics;
import status.StatusController;
import app.ui.HasControllerInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import app.toast.ToastHandler;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import svgmanager.SvgManagerProvider;
import dagger.android.HasActivityInjector;
import svgmanager.SvgManager;
import app.activity.ActivityHolder;
import app.di.AppComponent;
import app.di.AppModule;
import app.menu.MenuManager;
import app.device.DeviceController;
import app.bluetooth.BluetoothController;
import bluetooth.settings.ui.BluetoothSettingsController;
import app.main.MainController;
import com.squareup.leakcanary.RefWatcher;

import com.mirerio.afrmobile.activity.MainActivity;
import com.bluelinelabs.conductor.Controller;

import java.util.Collections;
import java.util.Map;

public final class MainApplication extends Application implements HasControllerInjector, SvgManagerProvider, HasActivityInjector {
    public DispatchingAndroidInjector<Controller> controllerInjector;
    public DispatchingAndroidInjector<Activity> activityInjector;
    public SvgManager svgManager;
    public DeviceController initInterpreter;
    public MenuManager toolbarOwner;
    public ToastHandler toastHandler;
    public Scheduler mainScheduler;
    public ActivityHolder activityHolder;
    /**
     * The four version fields are filled only when the version name does not contain "debug";
     * otherwise they stay 0.
     */
    public int versionCode;
    public byte majorVersion;
    public short minorVersion;
    public short patchVersion;
    public Disposable initDisposable;

    @Override
    public void onCreate() {
        super.onCreate();

        RefWatcher refWatcher = RefWatcher.DISABLED;
        // Debug is the default; it stays true if the package lookup fails, and is otherwise
        // replaced below from the version name.
        AppGlobals.debugMode = true;

        AppComponent.ComponentModules componentModules = new AppComponent.ComponentModules();
        componentModules.application = this;

        Intrinsics.checkNotNullExpressionValue(refWatcher, "refWatcher");
        componentModules.refWatcher = refWatcher;

        // Modules that were not supplied are defaulted so the component can be built; application
        // must already be set, which it is above.
        if (componentModules.activityScope == null) componentModules.activityScope = new AppModule();
        if (componentModules.appScope == null) componentModules.appScope = new AppModule();
        if (componentModules.application == null) throw new IllegalStateException(MainApplication.class.getCanonicalName() + " must be set");
        AppComponent appComponent = new AppComponent(componentModules);

        // Capacity 5 matches the five controller classes registered below. Each entry maps a
        // controller class to the provider of its injector builder, and the dispatching injector
        // picks the entry by the runtime class of the controller being injected.
        MapBuilder controllerInjectors = MapBuilder.newMapBuilder(5);
        controllerInjectors.put(MainController.class, appComponent.mainControllerBuilderProvider);
        controllerInjectors.put(StatusController.class, appComponent.statusControllerBuilderProvider);
        controllerInjectors.put(SettingsController.class, appComponent.settingsControllerBuilderProvider);
        controllerInjectors.put(BluetoothSettingsController.class, appComponent.bluetoothSettingsControllerBuilderProvider);
        controllerInjectors.put(BluetoothController.class, appComponent.bluetoothControllerBuilderProvider);
        Map controllerInjectorsMap = controllerInjectors.build();
        controllerInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(controllerInjectorsMap);

        // Only MainActivity can be injected through activityInjector; other activity classes have
        // no entry.
        Map activityInjectors
                = Collections.singletonMap(MainActivity.class, appComponent.mainActivityBuilderProvider);
        activityInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectors);

        // Services are obtained eagerly in onCreate; the sensor presenter's get() result is
        // discarded, so that call only serves to create it.
        svgManager = appComponent.svgManagerProvider.get();
        initInterpreter = appComponent.deviceControllerProvider.get();
        toolbarOwner = appComponent.toolbarOwnerProvider.get();
        toastHandler = appComponent.toastHandlerProvider.get();
        mainScheduler = appComponent.mainSchedulerProvider.get();
        activityHolder = appComponent.activityHolderProvider.get();
        appComponent.sensorPresenterProvider.get();
        // On NameNotFoundException the trace is printed and info stays null, which leaves
        // debugMode true and all version fields at 0.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionCode = info.versionCode;
            String versionName = info.versionName;
            Intrinsics.checkNotNullExpressionValue(versionName, "versionName");
            // Any occurrence of "debug" in the name, e.g. "1.2.3-debug", selects debug mode and
            // skips version parsing.
            boolean debugBuild = versionName.indexOf("debug", 0) >= 0;

            if (debugBuild) {
                AppGlobals.debugMode = true;
            } else {
                AppGlobals.debugMode = false;
                // Parsing expects at least two dots. For example, "2.10.7" gives firstDot 1 and
                // secondDot 4, so major "2", minor "10" and patch "7". With fewer dots charAt runs
                // past the end and throws StringIndexOutOfBoundsException, and a non-numeric part
                // makes parseInt throw NumberFormatException.
                int firstDot = 0;
                while (versionName.charAt(firstDot) != '.') {
                    firstDot++;
                }
                int secondDot = firstDot + 1;
                while (versionName.charAt(secondDot) != '.') {
                    secondDot++;
                }
                String majorVersionString = versionName.substring(0, firstDot);
                Intrinsics.checkNotNullExpressionValue(majorVersionString, "this as java.lang.String…ing(startIndex, endIndex)");
                // The narrowing casts keep only the low bits: a major above 127 wraps negative in
                // the byte, and a minor or patch above 32767 wraps in the short.
                majorVersion = (byte) Integer.parseInt(majorVersionString);
                String minorVersionString = versionName.substring(firstDot + 1, secondDot);
                Intrinsics.checkNotNullExpressionValue(minorVersionString, "this as java.lang.String…ing(startIndex, endIndex)");
                minorVersion = (short) Integer.parseInt(minorVersionString);
                // The patch is everything after the second dot, so a suffix such as "3-rc" makes
                // parseInt fail.
                String patchVersionString = versionName.substring(secondDot + 1, versionName.length());
                Intrinsics.checkNotNullExpressionValue(patchVersionString, "this as java.lang.String…ing(startIndex, endIndex)");
                patchVersion = (short) Integer.parseInt(patchVersionString);
            }
        }
    }

    @Override
    public DispatchingAndroidInjector<Controller> controllerInjector() {
        // Works like a Kotlin lateinit check: before onCreate sets the field, the Intrinsics call
        // throws UninitializedPropertyAccessException, so the throw null after it is never
        // reached.
        if(
                controllerInjector==null
        ) {
            Intrinsics.throwUninitializedPropertyAccessException("controllerInjector");
            throw null;
        }
        return controllerInjector;
    }

    @Override
    public SvgManager getSvgManager() {
        if(
                svgManager==null
        ) {
            // The reported property name is svgManagerInstance, not the field's name.
            Intrinsics.throwUninitializedPropertyAccessException("svgManagerInstance");
            throw null;
        }
        return svgManager;
    }

    @Override
    public DispatchingAndroidInjector<Activity> activityInjector() {
        if(
                activityInjector==null
        ) {
            Intrinsics.throwUninitializedPropertyAccessException("activityInjector");
            throw null;
        }
        return activityInjector;
    }
}
