/*
 * Supplies the one-byte address Frame writes at index 0 of outgoing frames.
 */
package app.dte.link;

public interface AddressSource {
    public abstract byte getAddress();
}
