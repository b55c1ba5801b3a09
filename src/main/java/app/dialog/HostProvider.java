package app.dialog;

import com.mirerio.afrmobile.activity.MainActivity;

import scheduler.Scheduler;

/**
 * Supplies the hosting activity and scheduler to dialog code.
 */
public interface HostProvider {
    MainActivity activity();

    Scheduler scheduler();
}
