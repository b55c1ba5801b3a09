package app.di;

import javax.inject.Provider;

public final class PanelBuilderProvider implements Provider {
    public final AppComponent.SubcomponentImpl component;

    public PanelBuilderProvider(final AppComponent.SubcomponentImpl component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new PanelBuilder bound to this subcomponent.
        return component.new PanelBuilder();
    }
}
