package app.di;

import javax.inject.Provider;

public final class MainBuilderProvider implements Provider {
    public final AppComponent component;

    public MainBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new MainActivityBuilder bound to this component.
        return component.new MainActivityBuilder();
    }
}
