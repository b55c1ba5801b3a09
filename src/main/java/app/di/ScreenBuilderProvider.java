package app.di;

import javax.inject.Provider;

public final class ScreenBuilderProvider implements Provider {
    public final AppComponent component;

    public ScreenBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new ListBuilder bound to this component.
        return component.new ListBuilder();
    }
}
