package app.dte.link;

/**
 * True selects the long reply timeout and stops the periodic resends in RequestWriter.
 */
public interface TimeoutPolicy {
    boolean isExtendedTimeout();
}
