package app.di;

import javax.inject.Provider;

public final class HomeBuilderProvider implements Provider {
    public final AppComponent component;

    public HomeBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new FragmentBuilder bound to this component.
        return component.new FragmentBuilder();
    }
}
