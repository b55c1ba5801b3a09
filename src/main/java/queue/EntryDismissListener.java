package queue;

import app.dialog.PresenterBase;

/**
 * Marks a dialog view as shown by the queue: its animated dismiss finishes this entry.
 */
public final class EntryDismissListener implements PresenterBase.Marker {
    public final DialogQueue.Entry entry;

    public EntryDismissListener(DialogQueue.Entry entry) {
        this.entry = entry;
    }
}
