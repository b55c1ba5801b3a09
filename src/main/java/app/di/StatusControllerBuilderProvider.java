package app.di;

import javax.inject.Provider;

/**
 * Hands out StatusControllerBuilder instances, each an inner object tied to the given component.
 */
public final class StatusControllerBuilderProvider implements Provider {
    public final AppComponent component;

    public StatusControllerBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new StatusControllerBuilder bound to this component.
        return component.new StatusControllerBuilder();
    }
}
