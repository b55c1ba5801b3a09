package app.main;

/**
 * Events of the main screen's app-event stream; SETTINGS_CHANGED makes the meter and plot pages
 * read the settings again.
 */
public enum AppEvent {
    /**
     * The only value; it carries no data, and listeners just react to it.
     */
    SETTINGS_CHANGED
}
