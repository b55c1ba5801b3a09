/*
 * Exposes MainController.MainModule's app-event subject as an InstanceProvider; each get() calls
 * provideAppEvents again, so whether callers share one subject is up to the module.
 */
package app.main;

import io.reactivex.subjects.PublishSubject;

import app.inject.InstanceProvider;

/** The main screen's app-event stream, from MainController's module. */
public final class AppEventObservableFactory implements InstanceProvider<PublishSubject<AppEvent>> {
    public final MainController.MainModule module;

    public AppEventObservableFactory(MainController.MainModule module) {
        this.module = module;
    }

    @Override
    public final PublishSubject<AppEvent> get() {
        return module.provideAppEvents();
    }
}
