/*
 * Builds a new object on every get(), chosen by kind. Kind 0 builds an AppVersion from the
 * package's version name and code. Kind 1 wraps the context in a BondedDeviceProvider. Any other
 * kind yields an ActivityHolder. Only kinds 0 and 1 cast source to a Context provider.
 */
package app.di;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.activity.ActivityHolder;
import app.version.AppVersion;

public final class ScopedProvider implements app.inject.InstanceProvider {

    public final int kind;
    public final Object source;

    public ScopedProvider(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (kind) {
        case 0:
            Context context = ((javax.inject.Provider<Context>) source).get();
            AppVersion v = new AppVersion();
            // If the package lookup throws, info stays null and the AppVersion is returned with
            // its default field values.
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                String version = info.versionName;
                // A name containing "debug" anywhere only sets the flag, and the numeric fields
                // keep their defaults.
                if (version.contains("debug")) {
                    v.debug = true;
                } else {
                    // Expects a "major.minor.patch" version name
                    int firstDot = 0;
                    // The scans need at least two dots in the name; with fewer, charAt throws
                    // StringIndexOutOfBoundsException. For "1.12.3", firstDot is 1 and secondDot
                    // is 4, giving major 1, minor 12 and patch 3.
                    while (version.charAt(firstDot) != '.') {
                        ++firstDot;
                    }
                    int secondDot = firstDot + 1;
                    while (version.charAt(secondDot) != '.') {
                        ++secondDot;
                    }
                    // The casts narrow the parsed values, to a byte for major and to shorts for
                    // the rest.
                    v.major = (byte) Integer.parseInt(version.substring(0, firstDot));
                    v.minor = (short) Integer.parseInt(version.substring(firstDot + 1, secondDot));
                    v.patch = (short) Integer.parseInt(version.substring(secondDot + 1, version.length()));
                    v.versionCode = (short) info.versionCode;
                    v.debug = false;
                }
            }
            return v;
        case 1:
            Context c = ((javax.inject.Provider<Context>) source).get();
            return new BondedDeviceProvider(c);
        default:
            return new ActivityHolder();
        }
    }
}
