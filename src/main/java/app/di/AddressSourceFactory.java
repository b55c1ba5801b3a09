/*
 * Builds a new RandomAddressSource on each get(); the stateless INSTANCE can serve every caller.
 */
package app.di;

import app.dte.link.RandomAddressSource;

public final class AddressSourceFactory implements app.inject.InstanceProvider {

    public static final AddressSourceFactory INSTANCE = new AddressSourceFactory();

    @Override
    public final Object get() {
        return new RandomAddressSource();
    }
}
