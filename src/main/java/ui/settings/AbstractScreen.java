/*
 * Declares no members; it only fixes AndroidInjector.Builder as its supertype.
 */
package ui.settings;

import dagger.android.AndroidInjector;

public abstract class AbstractScreen extends AndroidInjector.Builder
{
}
