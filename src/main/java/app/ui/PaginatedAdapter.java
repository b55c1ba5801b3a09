package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import app.plot.PlotController;
import meter.ui.MeterController;

/**
 * The main screen's pager adapter: page 0 is the meter and page 1 the plot, each in a child
 * router of the host controller that uses the pager as its container.
 */
public final class PaginatedAdapter extends PagerAdapter {
    public final Controller host;

    public PaginatedAdapter(Controller host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // The count is fixed at two; any position other than 0 becomes the plot.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Conductor returns the existing child router for this container and tag, so each page
        // keeps one router, named by its position.
        Router router = host.getChildRouter(container, "page" + position);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(position == 0 ? new MeterController() : new PlotController()));
        } else {
            // An existing router keeps its controller and is only rebound to the container.
            router.rebindIfNeeded();
        }
        // The router is the page's key object; isViewFromObject matches it through the views of
        // its controllers.
        return router;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        host.removeChildRouter((Router) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        for (RouterTransaction transaction : ((Router) object).getBackstack()) {
            if (transaction.controller().getView() == view) {
                return true;
            }
        }
        return false;
    }
}
