package app.di;

import javax.inject.Provider;

public final class ToolbarBuilderProvider implements Provider {
    public final AppComponent component;

    public ToolbarBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new DialogBuilder bound to this component.
        return component.new DialogBuilder();
    }
}
