package app.dialog;


/**
 * Marks a dialog view as shown by the queue: its animated dismiss finishes this entry.
 */
public final class QueueEntryMarker implements PresenterBase.Marker {
    /**
     * The queue entry this view belongs to, kept for its dismiss.
     */
    public final DialogQueue.Request entry;

    public QueueEntryMarker(DialogQueue.Request entry) {
        this.entry = entry;
    }
}
