package app.di;

import javax.inject.Provider;

/**
 * A raw Provider, so callers get Object and must cast it to BluetoothSettingsControllerBuilder.
 */
public final class BluetoothSettingsControllerBuilderProvider implements Provider {
    public final AppComponent component;

    public BluetoothSettingsControllerBuilderProvider(final AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        // Each call creates a new BluetoothSettingsControllerBuilder bound to this component.
        return component.new BluetoothSettingsControllerBuilder();
    }
}
