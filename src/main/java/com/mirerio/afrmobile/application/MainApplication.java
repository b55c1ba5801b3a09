package com.mirerio.afrmobile.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.MapBuilder;

import a.Styleables;
import a1.LabelTable;
import a4.Checks;
import b1.ToolbarBuilder;
import b3.HasControllerInjector;
import b3.MapInjector;
import c1.Logger;
import d3.DataStore;
import f3.Subscription;
import i1.HasSvgManager;
import o1.HasActivityInjector;
import o1.SvgManager;
import app.activity.ActivityHolder;
import app.di.AppComponent;
import app.di.SessionBuilderProvider;
import app.menu.MenuManager;
import app.device.DeviceController;
import app.sensor.SensorPresenter;
import app.bluetooth2.BluetoothController;
import bluetooth.settings.ui.BluetoothSettingsController;
import app.main.MainController;
import z2.RefWatcher;

import com.mirerio.afrmobile.activity.MainActivity;
import com.bluelinelabs.conductor.Controller;

import java.util.Collections;
import java.util.Map;

/**
 * Builds the dependency graph once per process and exposes the injectors and the SVG manager to
 * activities and controllers.
 */
public final class MainApplication extends Application implements HasControllerInjector, HasSvgManager, HasActivityInjector {
    public static final int INITIAL_VALUE = 0;
    public MapInjector<Controller> controllerInjector;
    public MapInjector<Activity> activityInjector;
    public SvgManager svgManager;
    public DeviceController bluetoothService;
    public MenuManager preferences;
    public Logger logger;
    public DataStore deviceWatcher;
    public ActivityHolder databaseHelper;
    public int versionCode;
    public byte majorVersion;
    public short minorVersion;
    public short patchVersion;
    public Subscription networkMonitor;

    @Override
    public void onCreate() {
        super.onCreate();

        RefWatcher refWatcher = RefWatcher.INSTANCE;
        // Debug mode stays on until the version name has been read below; if package info is
        // unavailable it stays on.
        Styleables.debugMode = true;

        AppComponent.ComponentModules componentModules = new AppComponent.ComponentModules();
        componentModules.application = this;

        // Stops startup here if the watcher singleton is missing, before it reaches the component.
        Checks.checkNotNullValue("refWatcher",refWatcher);
        componentModules.scope = refWatcher;

        // Both scopes get defaults when left unset; the application is required because the
        // component cannot be built without it.
        if (componentModules.activityScope == null) componentModules.activityScope = new Styleables();
        if (componentModules.appScope == null) componentModules.appScope = new Styleables();
        if (componentModules.application == null) throw new IllegalStateException(MainApplication.class.getCanonicalName() + " must be set");
        AppComponent appComponent = new AppComponent(componentModules);

        // Capacity 5 matches the five controller entries added below.
        MapBuilder controllerInjectorsBuilder = new MapBuilder(5);
        SessionBuilderProvider sessionBuilderProvider = appComponent.sessionBuilderProvider;
        Map controllerInjectors = controllerInjectorsBuilder.map;
        controllerInjectors.put(MainController.class, sessionBuilderProvider);
        controllerInjectors.put(ToolbarBuilder.class, appComponent.toolbarBuilderProvider);
        controllerInjectors.put(LabelTable.class, appComponent.screenBuilderProvider);
        controllerInjectors.put(BluetoothSettingsController.class, appComponent.selfBuilderProvider);
        controllerInjectors.put(BluetoothController.class, appComponent.homeBuilderProvider);
        // Copying into an unmodifiable or empty map keeps the injector's map fixed after startup.
        Map controllerInjectorsMap = controllerInjectors.size() != 0 ? Collections.unmodifiableMap(controllerInjectors) : Collections.emptyMap();
        controllerInjector = new MapInjector<>(controllerInjectorsMap);

        Map activityInjectorsBuilder
                = Collections.singletonMap(MainActivity.class, appComponent.mainBuilderProvider);
        activityInjector = new MapInjector<>(activityInjectorsBuilder);

        // These singletons are created eagerly here, so the getters below return non-null once
        // onCreate has run.
        svgManager = appComponent.routerProvider.get();
        bluetoothService = appComponent.presenterProvider.get();
        preferences = appComponent.toolbarOwnerProvider.get();
        logger = appComponent.pageHolderProvider.get();
        deviceWatcher = appComponent.logProvider.get();
        databaseHelper = appComponent.activityHolderProvider.get();
        SensorPresenter permissionChecker = appComponent.themeProvider.get();
        PackageInfo info = null;
        // On lookup failure the version fields keep their defaults of 0 and debug mode stays on.
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionCode = info.versionCode;
            String versionName = info.versionName;
            Checks.checkNotNullValue("versionName",versionName);
            // Any version name containing "debug" turns debug mode on and skips parsing, so such
            // names need not be numeric.
            boolean snapshot = versionName.indexOf("debug", 0) >= 0;

            if (snapshot) {
                Styleables.debugMode = true;
            } else {
                Styleables.debugMode = false;
                // A release version name must hold at least two dots; otherwise charAt runs past
                // the end and throws at startup.
                int firstDot = 0;
                while (versionName.charAt(firstDot) != '.') {
                    firstDot++;
                }
                int secondDot = firstDot + 1;
                while (versionName.charAt(secondDot) != '.') {
                    secondDot++;
                }
                String majorVersionString = versionName.substring(0, firstDot);
                Checks.checkNotNullValue("this as java.lang.String…ing(startIndex, endIndex)",majorVersionString);
                // The casts keep only the low bits: a major of 300 is stored as the byte 44, and
                // values above 32767 wrap for minor and patch.
                majorVersion = (byte) Integer.parseInt(majorVersionString);
                String minorVersionString = versionName.substring(firstDot + 1, secondDot);
                Checks.checkNotNullValue("this as java.lang.String…ing(startIndex, endIndex)",minorVersionString);
                minorVersion = (short) Integer.parseInt(minorVersionString);
                String patchVersionString = versionName.substring(secondDot + 1, versionName.length());
                Checks.checkNotNullValue("this as java.lang.String…ing(startIndex, endIndex)",patchVersionString);
                patchVersion = (short) Integer.parseInt(patchVersionString);
            }
        }
    }

    @Override
    public MapInjector<Controller> getControllerInjector() {
        // Reached only if this is called before onCreate has set the field; throwUninitialized is
        // expected to throw, and the throw null just makes that explicit to the compiler.
        if(
                controllerInjector==null
        ) {
            Checks.throwUninitialized("controllerInjector");
            throw null;
        }
        return controllerInjector;
    }

    @Override
    public SvgManager getSvgManager() {
        if(
                svgManager==null
        ) {
            Checks.throwUninitialized("svgManagerInstance");
            throw null;
        }
        return svgManager;
    }

    @Override
    public MapInjector getActivityInjector() {
        if(
                activityInjector==null
        ) {
            Checks.throwUninitialized("activityInjector");
            throw null;
        }
        return activityInjector;
    }
}
