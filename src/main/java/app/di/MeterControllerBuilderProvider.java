package app.di;

import javax.inject.Provider;

/**
 * Builders hang off the main controller's subcomponent rather than AppComponent, so that
 * subcomponent must exist first.
 */
public final class MeterControllerBuilderProvider implements Provider {
    public final AppComponent.MainControllerSubcomponent component;

    public MeterControllerBuilderProvider(final AppComponent.MainControllerSubcomponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new MeterControllerBuilder bound to this subcomponent.
        return component.new MeterControllerBuilder();
    }
}
