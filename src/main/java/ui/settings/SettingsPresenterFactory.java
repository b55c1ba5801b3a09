/*
 * Creates a new settings presenter on every get call, passing it the MainApplication from the
 * provider given to the constructor.
 */
package ui.settings;

import com.mirerio.afrmobile.application.MainApplication;

import app.inject.ConstantProvider;
import app.inject.InstanceProvider;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements InstanceProvider
{
    public final Provider<MainApplication> applicationProvider;
    
    public SettingsPresenterFactory(final ConstantProvider constantProvider) {
        this.applicationProvider = constantProvider;
    }
    
    @Override
    public final Object get() {
        // No instance is cached, so two calls give two presenters.
        return new SettingsController.SettingsPresenter(this.applicationProvider.get());
    }
}
