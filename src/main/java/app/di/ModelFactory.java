package app.di;

import app.dte.link.RandomAddressSource;

public final class ModelFactory implements c3.b_2 {

    public static final ModelFactory INSTANCE = new ModelFactory();

    @Override
    public final Object get() {
        return new RandomAddressSource();
    }
}
