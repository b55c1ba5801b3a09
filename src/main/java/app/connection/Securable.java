package app.connection;

import app.dte.link.TimeoutPolicy;

/**
 * A command's secure flag. As a TimeoutPolicy, a secure command's requests get the long reply
 * timeout and no periodic resends.
 */
public interface Securable extends TimeoutPolicy {
    /**
     * This also drives isExtendedTimeout, so it changes request timing.
     */
    boolean getSecure();

    @Override
    default boolean isExtendedTimeout() {
        return getSecure();
    }
}
