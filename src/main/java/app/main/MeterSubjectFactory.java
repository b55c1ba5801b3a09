/*
 * Hands out the module's meter-type BehaviorSubject. A BehaviorSubject replays the latest emitted
 * MeterType to each new subscriber, so a view that subscribes late still sees the chosen mode.
 */
package app.main;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import app.inject.InstanceProvider;

/** The chosen meter type, from MainController's module. */
public final class MeterSubjectFactory implements InstanceProvider<Subject<MeterType>> {
    public final MainController.MainModule module;

    public MeterSubjectFactory(MainController.MainModule module) {
        this.module = module;
    }

    @Override
    public final BehaviorSubject<MeterType> get() {
        return module.provideMeterSubject();
    }
}
