package app.dialog;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayDeque;
import java.util.Queue;

import model.AlertDialogData;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;
import model.ConfirmDialogData;
import model.CustomDialogData;

/**
 * Shows queued dialogs one at a time in the current activity. The head entry stays in the queue
 * while it is shown; its view's animated dismiss polls it and shows the next one. A shown dialog
 * is taken down when the activity is destroyed and shown again in the next one.
 */
public final class DialogQueue {
    public final HostProvider host;
    public final Queue<Request> requests = new ArrayDeque<>();

    public DialogQueue(HostProvider host) {
        this.host = host;
    }

    /**
     * The lifecycle subscription is made once per entry and kept while it is the head, across
     * activities.
     */
    public void showNext() {
        final Request entry = this.requests.peek();
        // A non-null view means the head is already on screen, so repeated calls do nothing.
        if (entry == null || entry.view != null) {
            return;
        }
        if (entry.subscription == null) {
            entry.subscription = this.host.asObservable().subscribe(stage -> {
                if (stage == LifecycleStage.DESTROY && entry.view != null) {
                    // Non-animated: the entry stays at the head and keeps its data.
                    entry.presenter.detachView(entry.view);
                    entry.view = null;
                } else if (stage == LifecycleStage.CREATE) {
                    // A new activity shows the head again that the destroy branch took down.
                    showNext();
                }
            });
        }
        final Context context = this.host.getActivity();
        // Without an activity the entry waits at the head; the next CREATE event calls showNext
        // again.
        if (context == null) {
            return;
        }
        entry.view = viewFor(context, entry.request);
        // The marker lets the view's animated dismiss find this entry and move the queue on.
        entry.view.state = new QueueEntryMarker(entry);
        entry.presenter.attachView(entry.view);
    }

    /**
     * Picks the view by the data's type; any type not listed falls to InputDialogPresenter.
     */
    static PresenterBase viewFor(Context context, Parcelable request) {
        if (request instanceof AlertDialogData) {
            return new AlertDialogPresenter(context);
        }
        if (request instanceof ConfirmDialogData) {
            return new ConfirmDialogPresenter(context);
        }
        if (request instanceof CustomDialogData) {
            return new DialogPresenter<>(context, ((CustomDialogData) request).factory);
        }
        // InputDialog
        return new InputDialogPresenter(context);
    }

    public final class Request {
        public final DialogQueue queue = DialogQueue.this;
        public final AsyncSubject<Object> results = AsyncSubject.create();
        public final Presenter<Parcelable, Object> presenter = new Presenter<Parcelable, Object>() {
            @Override
            public void onResult(Object result) {
                // Completing right away fixes the first result as the answer; an AsyncSubject
                // ignores later calls.
                results.onNext(result);
                results.onComplete();
            }
        };
        public Parcelable request;
        public PresenterBase view;
        public Disposable subscription;

        public Request(Parcelable request) {
            this.request = request;
            this.presenter.setData(request);
        }

        /**
         * The dialog's answer (Boolean, ValueHolder ...), once; nothing when it is cancelled
         * without one.
         */
        public Observable<Object> result() {
            return this.results.hide();
        }
    }
}
