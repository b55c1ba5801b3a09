package app.dte.link;

import operators.ObservableHide;
import operators.ObservableJust;

/**
 * getConnection emits the selected manager, and getStates relays that manager's connection states.
 */
public interface TransportProvider {
    public abstract ObservableJust getConnection();

    public abstract ObservableHide getStates();
}
