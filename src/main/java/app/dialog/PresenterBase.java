/*
 * Base for dialog views. When a view is dismissed with animation and is tied to a queue entry, it
 * finishes that entry and tells the queue to show the next request.
 */
package app.dialog;

import android.os.Parcelable;

import io.reactivex.disposables.Disposable;

public abstract class PresenterBase<E extends Parcelable, K> implements PresenterView<E, K> {
    public Marker state;

    @Override
    public void dismiss(boolean animate) {
        if (animate) {
            final Marker state = this.state;
            if (state != null) {
                // Release the finished queue entry and let the queue show the next dialog
                final DialogQueue.Request entry = ((QueueEntryMarker) state).entry;
                // The view is detached from its presenter first, and then the entry drops its
                // request, its view and its live subscription.
                entry.presenter.detachView(entry.view);
                entry.request = null;
                entry.view = null;
                final Disposable subscription = entry.subscription;
                if (subscription != null && !subscription.isDisposed()) {
                    entry.subscription.dispose();
                }
                final DialogQueue queue = entry.queue;
                // The head request is removed before showNext, so each animated dismiss advances
                // the queue by one.
                queue.requests.poll();
                queue.showNext();
            }
        }
    }

    public interface Marker {
    }
}
