/*
 * Gives callers the active connection source and a read-only stream of its states.
 */
package app.dte.link;

import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.internal.operators.observable.ObservableJust;

public interface TransportProvider {
    public abstract ObservableJust getConnection();

    public abstract ObservableHide getStates();
}
