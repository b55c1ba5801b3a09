/*
 * Maps byte 1 of the sub-command 1 reply to a module type and pushes it into the connection's
 * moduleTypeSubject. Code 0 gives UNKNOWN, 1 EZURIO, 2 BLUEGIGA and 3 TELIT. Only BLUEGIGA and
 * TELIT also trigger requestInterfaceName. An error pushes UNKNOWN.
 */
package app.device;


import app.dte.link.Frame;

import io.reactivex.subjects.Subject;

public final class ModuleTypeHandler extends DeviceTask.ReplyObserver {

    public final DeviceConnection connection;

    public ModuleTypeHandler(DeviceConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void onReply(Frame frame) {
        Subject<ModuleType> moduleTypeSubject;
        ModuleType moduleType;
        // A payload shorter than 2 bytes pushes nothing, so the subject keeps its previous value.
        if (frame.getPayload().length < 2) return;
        byte code = frame.getPayload()[1];
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    // Codes outside 0 to 3, including negative bytes, return without pushing
                    // anything.
                    if (code != 3) return;
                    moduleTypeSubject = this.connection.moduleTypeSubject;
                    moduleType = ModuleType.TELIT;
                } else {
                    moduleTypeSubject = this.connection.moduleTypeSubject;
                    moduleType = ModuleType.BLUEGIGA;
                }
                moduleTypeSubject.onNext(moduleType);
                // Codes 2 and 3 also ask for the interface name, which is still sent only when
                // feature bit 4 is set.
                DeviceConnection.requestInterfaceName(this.connection);
                return;
            } else {
                moduleTypeSubject = this.connection.moduleTypeSubject;
                moduleType = ModuleType.EZURIO;
                moduleTypeSubject.onNext(moduleType);
                return;
            }
        } else {
            moduleTypeSubject = this.connection.moduleTypeSubject;
            moduleType = ModuleType.UNKNOWN;
            moduleTypeSubject.onNext(moduleType);
        }

    }

    @Override
    public final void onError(Throwable error) {
        this.connection.moduleTypeSubject.onNext(ModuleType.UNKNOWN);

    }

}
