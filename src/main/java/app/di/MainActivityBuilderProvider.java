/*
 * Each get() returns a new MainActivityBuilder bound to the given component, so no seeded state is
 * shared between injections.
 */
package app.di;

import javax.inject.Provider;

public final class MainActivityBuilderProvider implements Provider {
    public final AppComponent component;

    public MainActivityBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new MainActivityBuilder();
    }
}
