package app.di;

import javax.inject.Provider;

public final class SelfBuilderProvider implements Provider {
    public final AppComponent component;

    public SelfBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new DetailBuilder bound to this component.
        return component.new DetailBuilder();
    }
}
