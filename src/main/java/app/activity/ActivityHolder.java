/*
 * Holds the current main activity through a weak reference and publishes lifecycle stages to
 * dialog code, which subscribes through asObservable.
 */
package app.activity;

import app.dialog.HostProvider;
import app.dialog.LifecycleStage;

import com.mirerio.afrmobile.activity.MainActivity;

import java.lang.ref.WeakReference;

import io.reactivex.internal.operators.observable.ObservableHide;

import io.reactivex.subjects.PublishSubject;

public final class ActivityHolder implements HostProvider {

    public final PublishSubject<LifecycleStage> lifecycleSubject = PublishSubject.create();
    public WeakReference<MainActivity> activityRef;

    @Override
    public ObservableHide<LifecycleStage> asObservable() {
        return new ObservableHide<>(lifecycleSubject);
    }

    @Override
    public MainActivity getActivity() {
        return getCurrentActivity();
    }

    public MainActivity getCurrentActivity() {
        // Throws NullPointerException if activityRef was never set, and returns null once the
        // activity has been garbage-collected.
        return activityRef.get();
    }
}
