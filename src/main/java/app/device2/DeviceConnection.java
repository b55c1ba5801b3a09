package app.device2;

import java.util.BitSet;

import l3.Disposable;

import o3.ObservableMap;

import d3.Callback;
import d3.DataStore;

import app.device.DeviceSubjects;
import app.device.DeviceTask;

import app.di.FunctionalAdapter;

import app.protocol.Command;

import j3.Functions;

import p1.ClientProvider;
import p1.Scheduler;
import p1.Transport;

import v1.ConnectionEvent;

import v3.Subject;

/**
 * Device configuration client.
 * <p>
 * {@link #onInit} sends sub-command {@code 0} of
 * {@link Command#POLECENIE_KONFIGURACJA_BT} and stores the reply as the feature bit set.
 */
public final class DeviceConnection extends DeviceTask<ConnectionEvent> {

    /**
     * Reported when a password step runs without a stored password.
     */
    public static final class ModuleException extends Throwable {
    }

    public final Subject<ModuleType> moduleTypeSubject;
    public String interfaceName;
    public boolean programmingMode;
    public String password;
    /**
     * Feature bits come from sub-command 0; each bit enables the sub-command of the same number.
     */
    public BitSet features;
    public boolean sendingPassword;
    public Callback callback;

    public DeviceConnection(Transport sSidHolder, ClientProvider clientProvider, DeviceSubjects broadcaster, DataStore ioScheduler, DataStore computationScheduler, DataStore mainScheduler) {
        super(sSidHolder, clientProvider, broadcaster, ioScheduler, computationScheduler);
        this.features = new BitSet();
        this.moduleTypeSubject = Subject.create(ModuleType.UNKNOWN);
    }

    @Override
    public final void onInit() {
        ObservableMap observable =
                new ObservableMap(sendCommand(new Scheduler(sSidHolder, Command.POLECENIE_KONFIGURACJA_BT, (byte) 0)), new FunctionalAdapter(3));
        observable.subscribe(new Disposable(
                new DeviceEventConsumer(this, 0),
                new DeviceEventConsumer(this, 1),
                Functions.EMPTY_ACTION));
    }

    @Override
    public final void onReset() {
        // The module type subject and password are kept across resets.
        this.features.clear();
        this.callback = null;
        this.programmingMode = false;
        this.sendingPassword = false;
    }

    public static final void requestOptionalStatus(DeviceConnection conn) {
        // The interface name is only requested when feature bit 4 is set.
        if (conn.features.get(4)) {
            conn.sendCommand(new Scheduler(conn.sSidHolder, Command.POLECENIE_KONFIGURACJA_BT, (byte) 4)).subscribe(new InterfaceNameHandler(conn));
        }
    }

    public final void requestProgrammingMode() {
        if (this.features.get(5)) {
            this.sendCommand(new Scheduler(this.sSidHolder, Command.POLECENIE_KONFIGURACJA_BT, (byte) 5))
                    .subscribe(new ReplyObserver() {
                        @Override
                        public final void onReply(Scheduler frame) {
                            // Only a first payload byte of 1 means enabled; an empty payload
                            // throws.
                            boolean enabled = frame.getPayload()[0] == 1;
                            DeviceConnection conn = DeviceConnection.this;
                            conn.programmingMode = enabled;
                            conn.emit(ConnectionEvent.PROGRAMMING_MODE_CHANGED);
                        }
                    });
        }
    }

}
