package app.dte.link;

import app.protocol.Command;

/**
 * True selects the long reply timeout and stops the periodic resends in RequestWriter.
 */
public interface TimeoutPolicy {
    boolean isExtendedTimeout();

    /**
     * The policy for a raw command byte: the Command with that code, else the normal timeout.
     */
    static TimeoutPolicy forCode(byte code) {
        for (Command command : Command.values()) {
            if (command.code == code) {
                return command;
            }
        }
        return () -> false;
    }
}
