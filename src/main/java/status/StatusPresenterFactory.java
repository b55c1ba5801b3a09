/*
 * Builds a StatusPresenter on demand from four javax.inject Providers. Each get() call asks every
 * provider for its current instance and passes the four on in constructor order, so whether two
 * presenters share a dependency depends on what the providers return.
 */
package status;

import app.activity.ActivityHolder;
import app.inject.InstanceProvider;
import io.reactivex.Scheduler;
import javax.inject.Provider;
import app.dialog.DialogQueue;
import svgmanager.SvgManager;

public final class StatusPresenterFactory implements InstanceProvider<StatusController.StatusPresenter> {
    public final Provider<ActivityHolder> activityHolder;
    public final Provider<SvgManager> svgManager;
    public final Provider<Scheduler> mainScheduler;
    public final Provider<DialogQueue> dialogQueue;

    public StatusPresenterFactory(Provider<ActivityHolder> activityHolder, Provider<SvgManager> svgManager, Provider<Scheduler> mainScheduler, Provider<DialogQueue> dialogQueue) {
        this.activityHolder = activityHolder;
        this.svgManager = svgManager;
        this.mainScheduler = mainScheduler;
        this.dialogQueue = dialogQueue;
    }

    /**
     * A new presenter is created on every call; no instance is cached here.
     */
    @Override
    public StatusController.StatusPresenter get() {
        return new StatusController.StatusPresenter(activityHolder.get(), svgManager.get(), mainScheduler.get(), dialogQueue.get());
    }
}
