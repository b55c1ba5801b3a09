/*
 * Empty subclass; all behavior comes from ItemModel unchanged.
 */
package compat;

import items.ItemModel;

public final class LegacyMeterViewModel extends ItemModel {
}
