/*
 * Returns a new mutable one-element list holding 60 on every get(), so a caller that changes it
 * affects no other caller.
 */
package app.di;

import java.util.ArrayList;

public final class SupportedIdsFactory implements app.inject.InstanceProvider {

    public static final SupportedIdsFactory INSTANCE = new SupportedIdsFactory();

    @Override
    public final Object get() {
        ArrayList supportedIds = new ArrayList(1);
        supportedIds.add(Integer.valueOf(60));
        return supportedIds;
    }
}
