package queue;

import app.dialog.PresenterBase;
import fragment.FragmentFactory;

/**
 * Marks a dialog view as shown by the queue: its animated dismiss finishes this entry.
 */
public final class EntryDismissListener implements PresenterBase.Marker {
    public final FragmentFactory.Request entry;

    public EntryDismissListener(FragmentFactory.Request entry) {
        this.entry = entry;
    }
}
