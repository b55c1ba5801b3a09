package app.di;

import javax.inject.Provider;

/**
 * A raw Provider, so callers get Object and must cast it to BluetoothControllerBuilder.
 */
public final class BluetoothControllerBuilderProvider implements Provider {
    public final AppComponent component;

    public BluetoothControllerBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new BluetoothControllerBuilder bound to this component.
        return component.new BluetoothControllerBuilder();
    }
}
