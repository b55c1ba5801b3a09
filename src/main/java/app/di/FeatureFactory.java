package app.di;

import java.util.List;

import app.dte.link.AddressSource;
import app.dte.link.TransportProvider;
import app.device.DeviceController;
import app.device.DeviceSubjects;
import app.device2.DeviceConnection;
import app.version.AppVersion;

public final class FeatureFactory implements c3.b_2 {

    public final w3.a_2<AddressSource> config;
    public final w3.a_2<TransportProvider> session;
    public final w3.a_2<DeviceSubjects> settings;
    public final w3.a_2<d3.l_2> ioScheduler;
    public final w3.a_2<d3.l_2> computeScheduler;
    public final w3.a_2<d3.l_2> schedulers;
    public final w3.a_2<AppVersion> appInfo;
    public final w3.a_2<List<Integer>> intervals;
    public final w3.a_2<DeviceConnection> connections;

    public FeatureFactory(
            w3.a_2 config,
            w3.a_2 session,
            w3.a_2 settings,
            w3.a_2 ioScheduler,
            w3.a_2 computeScheduler,
            AppModule schedulers,
            w3.a_2 appInfo,
            w3.a_2 intervals,
            w3.a_2 connections) {
        this.config = config;
        this.session = session;
        this.settings = settings;
        this.ioScheduler = ioScheduler;
        this.computeScheduler = computeScheduler;
        this.schedulers = schedulers;
        this.appInfo = appInfo;
        this.intervals = intervals;
        this.connections = connections;
    }

    @Override
    public final Object get() {
        AddressSource config = this.config.get();
        TransportProvider session = this.session.get();
        DeviceSubjects settings = this.settings.get();
        d3.l_2 ioScheduler = this.ioScheduler.get();
        d3.l_2 computeScheduler = this.computeScheduler.get();
        // Resolved but not passed to the controller
        this.schedulers.get();
        AppVersion appInfo = this.appInfo.get();
        List<Integer> intervals = this.intervals.get();
        DeviceConnection connections = this.connections.get();
        // The controller takes session before config, the reverse of the field order. Keep that
        // order when editing, since both are passed positionally.
        return new DeviceController(
                session,
                config,
                settings,
                connections,
                appInfo,
                ioScheduler,
                computeScheduler,
                intervals);
    }
}
