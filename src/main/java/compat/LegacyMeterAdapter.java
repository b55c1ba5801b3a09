/*
 * Empty subclass; all behavior comes from AdapterDelegate unchanged.
 */
package compat;

import adapters.AdapterDelegate;

public final class LegacyMeterAdapter extends AdapterDelegate {
}
