package app.di;

import javax.inject.Provider;

/**
 * Hands out SettingsControllerBuilder instances, each an inner object tied to the given component.
 */
public final class SettingsControllerBuilderProvider implements Provider {
    public final AppComponent component;

    public SettingsControllerBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new SettingsControllerBuilder bound to this component.
        return component.new SettingsControllerBuilder();
    }
}
