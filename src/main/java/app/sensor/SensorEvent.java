/*
 * The single event type, emitted after each sensor frame updates the presenter state.
 */
package app.sensor;

public enum SensorEvent {
    DATA_RECEIVED
}
