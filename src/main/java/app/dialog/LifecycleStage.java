/*
 * The lifecycle stages of a host, listed in the order they occur.
 */
package app.dialog;

public enum LifecycleStage
{
    CREATE, START, RESUME, PAUSE, STOP, DESTROY;

    LifecycleStage() {}
}
