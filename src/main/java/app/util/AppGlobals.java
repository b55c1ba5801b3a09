package app.util;

/**
 * The global debug flag (set from the version name at startup) and the reading rounding helper.
 */
public final class AppGlobals {
    public static boolean debugMode;

    // Rounds a reading to two decimals, the precision the screen shows: 0.9876 gives 0.99.
    public static Float roundValue(float value) {
        // Halves round toward positive infinity: -0.125 gives -0.12.
        return Math.round(value * 100f) / 100f;
    }
}
