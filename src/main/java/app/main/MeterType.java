package app.main;

/**
 * What the main screen shows: lambda, O2 in percent, or the air/fuel ratio of the chosen fuel.
 */
public enum MeterType {
    /**
     * On the gauge, LAMBDA spans 0.7 to 1.3 and O2 spans 0 to 22.
     */
    LAMBDA,
    O2,
    AFR
}
