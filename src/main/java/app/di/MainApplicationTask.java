/*
 * Splits a toolbar update into two runs. The mode-0 task runs on whatever thread calls it and
 * posts a mode-1 task to the current activity's UI thread, where the default branch changes the
 * toolbar. Both read the MainApplication's fields when they run, not when the task is constructed.
 */
package app.di;

import android.app.Activity;

import com.mirerio.afrmobile.application.MainApplication;

import app.activity.ActivityHolder;
import app.menu.MenuManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link Runnable} for the {@link MainApplication}: mode 0 posts mode 1 to the UI thread of the
 * current activity; any other mode calls setActionEnabled(false) on the toolbar owner.
 */
public final class MainApplicationTask implements Runnable {
    public final MainApplication application;
    public final int mode;

    public MainApplicationTask(final MainApplication application,
                               final int mode) {
        this.mode = mode;
        this.application = application;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final MainApplication application = this.application;
                Intrinsics.checkNotNullParameter(application, "this$0");
                final ActivityHolder activityHolder = application.activityHolder;
                // Throws UninitializedPropertyAccessException if the application's activity holder
                // has not been assigned yet.
                if (activityHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityHolder");
                    throw null;
                }
                final Activity activity = activityHolder.getCurrentActivity();
                // Fails when no activity is current, in which case nothing is posted.
                Intrinsics.checkNotNull(activity);
                activity.runOnUiThread(new MainApplicationTask(application, 1));
                break;
            }
            default: {
                final MainApplication application = this.application;
                Intrinsics.checkNotNullParameter(application, "this$0");
                final MenuManager toolbarOwner = application.toolbarOwner;
                // Throws if the application's toolbar owner is not yet assigned, so this branch
                // must run only after it is set.
                if (toolbarOwner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbarOwner");
                    throw null;
                }
                toolbarOwner.setActionEnabled(false);
                break;
            }
        }
    }
}
