package ui.settings;

import injector.Injector;

/**
 * Declares nothing of its own; all behaviour comes from Injector.Builder.
 */
public abstract class AbstractScreen extends Injector.Builder
{
}
