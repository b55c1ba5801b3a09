package app.di;

import app.dte.link.RandomAddressSource;

public final class ModelFactory implements app.inject.InstanceProvider {

    public static final ModelFactory INSTANCE = new ModelFactory();

    @Override
    public final Object get() {
        return new RandomAddressSource();
    }
}
