package app.di;

import app.device.DeviceSubjects;

public final class StoreFactory implements app.inject.InstanceProvider {

    public static final StoreFactory INSTANCE = new StoreFactory();

    @Override
    public final Object get() {
        return new DeviceSubjects();
    }
}
