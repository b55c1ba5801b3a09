package app.version;

/**
 * The app's version, parsed from the version name "major.minor.patch"; a name holding "debug"
 * sets debug and skips the device's version check.
 */
public final class AppVersion {
    public boolean debug;
    /**
     * A byte, so a major version above 127 does not fit.
     */
    public byte major;
    public short minor;
    public short patch;
    public short versionCode;
}
