package app.value;

/**
 * The text typed into an input dialog.
 */
public final class TextValue {
    /**
     * Kept exactly as typed; nothing is trimmed here.
     */
    public final String string;

    public TextValue(String string) {
        this.string = string;
    }
}
