package app.result;

/**
 * A dialog's answer; value is null when the dialog was cancelled.
 */
public final class ValueHolder<T> {
    /**
     * Null marks a cancelled dialog, so null cannot itself be an answer.
     */
    public final T value;

    public ValueHolder(T value) {
        this.value = value;
    }
}
