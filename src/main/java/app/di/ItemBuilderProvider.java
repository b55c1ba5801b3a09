package app.di;

import javax.inject.Provider;

public final class ItemBuilderProvider implements Provider {
    public final AppComponent.SubcomponentImpl component;

    public ItemBuilderProvider(final AppComponent.SubcomponentImpl component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new ItemBuilder bound to this subcomponent.
        return component.new ItemBuilder();
    }
}
