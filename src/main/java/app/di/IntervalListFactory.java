package app.di;

import java.util.ArrayList;

public final class IntervalListFactory implements app.inject.InstanceProvider {

    public static final IntervalListFactory INSTANCE = new IntervalListFactory();

    @Override
    public final Object get() {
        ArrayList to = new ArrayList(1);
        to.add(Integer.valueOf(60));
        return to;
    }
}
