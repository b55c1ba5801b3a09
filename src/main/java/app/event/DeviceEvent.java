package app.event;

/**
 * Events shared by all device tasks through DeviceSubjects. GET_DEFAULTS (ordinal 1) starts each
 * task (ConsumerDispatcher kind 5).
 */
public enum DeviceEvent {
    /**
     * Keep GET_DEFAULTS at ordinal 1; inserting a value before it shifts it.
     */
    INTERPRETER_STATUS_CHANGED,
    GET_DEFAULTS
}
