package app.activity;

import app.dialog.HostProvider;
import app.dialog.LifecycleStage;

import com.mirerio.afrmobile.activity.MainActivity;

import java.lang.ref.WeakReference;

import rx.internal.observable.Scheduler;

import rx.subjects.Observable;

/**
 * Exposes the lifecycle stream and the current activity to dialogs; the activity is held weakly,
 * so it may be gone.
 */
public final class ActivityHolder implements HostProvider {

    public final Observable<LifecycleStage> asObservable = new Observable<>();
    public WeakReference<MainActivity> activityRef;

    @Override
    public Scheduler<LifecycleStage> asObservable() {
        return new Scheduler<>(asObservable);
    }

    @Override
    public MainActivity getActivity() {
        return getCurrentActivity();
    }

    public MainActivity getCurrentActivity() {
        // Returns null once the activity has been collected; a null activityRef (never assigned)
        // throws instead.
        return activityRef.get();
    }
}
