/*
 * Holds the state of one device configuration session and starts it. onInit sends sub-command 0,
 * maps the reply through FunctionalAdapter(3) and passes the result to DeviceEventConsumer type 0,
 * which stores the features and sends follow-up queries, or to type 1, which clears the features
 * and fails the callback. The features bits gate these queries: bit 1 for module type, 4 for
 * interface name, 5 for programming mode and 10 for firmware info. Handler classes write the
 * public fields directly, and onReset returns most of them to their defaults.
 */
package app.device;

import java.util.BitSet;

import io.reactivex.CompletableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;


import app.di.FunctionalAdapter;
import app.dte.link.AddressSource;
import app.dte.link.Frame;
import app.dte.link.TransportProvider;

import app.protocol.Command;

import app.event.ConnectionEvent;

/**
 * Device configuration client.
 * <p>
 * {@link #onInit} sends sub-command {@code 0} of
 * {@link Command#POLECENIE_KONFIGURACJA_BT} and stores the reply as the feature bit set.
 */
public final class DeviceConnection extends DeviceTask<ConnectionEvent> {

    public static final class ModuleException extends Throwable {
    }

    /**
     * A BehaviorSubject seeded with UNKNOWN, so each new subscriber immediately receives the
     * latest module type that ModuleTypeHandler pushed.
     */
    public final Subject<ModuleType> moduleTypeSubject;
    public String interfaceName;
    public boolean programmingMode;
    public String password;
    /**
     * Starts empty, so every feature check is false until the init reply replaces this set.
     */
    public BitSet features;
    /**
     * Set true in ConfigRequest step 1 and cleared in steps 2 and 3 and on reset.
     */
    public boolean sendingPassword;
    /**
     * Emitter of the configuration step in progress; the handlers signal it and then set it to
     * null.
     */
    public CompletableEmitter callback;

    public DeviceConnection(AddressSource addressSource, TransportProvider clientProvider, DeviceSubjects subjects, Scheduler ioScheduler, Scheduler computationScheduler, Scheduler mainScheduler) {
        super(addressSource, clientProvider, subjects, ioScheduler, computationScheduler);
        this.features = new BitSet();
        this.moduleTypeSubject = BehaviorSubject.createDefault(ModuleType.UNKNOWN);
    }

    @Override
    public final void onInit() {
        // The mapped value is cast to BitSet by DeviceEventConsumer type 0, so the map has to
        // produce a BitSet.
        ObservableMap observable =
                new ObservableMap(sendCommand(new Frame(addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 0)), new FunctionalAdapter(3));
        observable.subscribe(new LambdaObserver(
                new DeviceEventConsumer(this, 0),
                new DeviceEventConsumer(this, 1),
                Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    @Override
    public final void onReset() {
        // With features cleared, requestInterfaceName and requestProgrammingMode send nothing
        // until the next init reply. The pending callback is dropped without a signal. The
        // password and interfaceName fields are kept.
        this.features.clear();
        this.callback = null;
        this.programmingMode = false;
        this.sendingPassword = false;
    }

    /**
     * Static so that the reply handlers (ConfigSyncHandler, ModuleTypeHandler) can call it with
     * their connection.
     */
    public static final void requestInterfaceName(DeviceConnection conn) {
        if (conn.features.get(4)) {
            conn.sendCommand(new Frame(conn.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 4)).subscribe(new InterfaceNameHandler(conn));
        }
    }

    public final void requestProgrammingMode() {
        if (this.features.get(5)) {
            this.sendCommand(new Frame(this.addressSource, Command.POLECENIE_KONFIGURACJA_BT, (byte) 5))
                    .subscribe(new ReplyObserver() {
                        @Override
                        public final void onReply(Frame frame) {
                            // Only a first payload byte of exactly 1 means enabled; 0 or any other
                            // value means disabled.
                            boolean enabled = frame.getPayload()[0] == 1;
                            DeviceConnection conn = DeviceConnection.this;
                            conn.programmingMode = enabled;
                            conn.emit(ConnectionEvent.PROGRAMMING_MODE_CHANGED);
                        }
                    });
        }
    }

}
