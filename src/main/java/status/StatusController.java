/*
 * Pairs a BaseController with its nested presenter type: the controller carries a public
 * toolbarOwner menu manager, and the presenter only keeps the four dependencies handed to its
 * constructor in final fields.
 */
package status;

import app.activity.ActivityHolder;
import app.menu.MenuManager;
import app.mvp.BaseController;
import app.mvp.BasePresenter;
import app.mvp.MvpView;
import io.reactivex.Scheduler;
import app.dialog.DialogQueue;
import svgmanager.SvgManager;

/**
 * A controller registered in both injector maps; nothing shows it, so it holds only what its
 * injector sets.
 */
public final class StatusController extends BaseController<StatusController.StatusPresenter, MvpView> {
    /**
     * Public and not final, so it stays null until whatever builds this controller assigns it.
     */
    public MenuManager toolbarOwner;

    public static final class StatusPresenter extends BasePresenter<MvpView> {
        public final ActivityHolder activityHolder;
        public final SvgManager svgManager;
        public final Scheduler mainScheduler;
        public final DialogQueue dialogQueue;

        public StatusPresenter(ActivityHolder activityHolder, SvgManager svgManager, Scheduler mainScheduler, DialogQueue dialogQueue) {
            this.activityHolder = activityHolder;
            this.svgManager = svgManager;
            this.mainScheduler = mainScheduler;
            this.dialogQueue = dialogQueue;
        }
    }
}
