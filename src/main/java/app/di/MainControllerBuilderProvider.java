/*
 * Each get() creates a new MainControllerBuilder tied to the component, whose controller and
 * module both start out null.
 */
package app.di;

import javax.inject.Provider;

public final class MainControllerBuilderProvider implements Provider {
    public final AppComponent component;

    public MainControllerBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return component.new MainControllerBuilder();
    }
}
