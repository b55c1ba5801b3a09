/*
 * Hands out a new DeviceSubjects on every get(); the INSTANCE singleton holds no state of its own.
 */
package app.di;

import app.device.DeviceSubjects;

public final class DeviceSubjectsFactory implements app.inject.InstanceProvider {

    public static final DeviceSubjectsFactory INSTANCE = new DeviceSubjectsFactory();

    @Override
    public final Object get() {
        return new DeviceSubjects();
    }
}
