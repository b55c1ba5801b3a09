/*
 * Gives access to the main activity and to a stream of its lifecycle stages.
 */
package app.dialog;

import com.mirerio.afrmobile.activity.MainActivity;

import io.reactivex.Observable;

public interface HostProvider {
    MainActivity getActivity();

    Observable<LifecycleStage> asObservable();
}
