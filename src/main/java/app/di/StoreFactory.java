package app.di;

import app.device.DeviceSubjects;

public final class StoreFactory implements c3.b_2 {

    public static final StoreFactory INSTANCE = new StoreFactory();

    @Override
    public final Object get() {
        return new DeviceSubjects();
    }
}
