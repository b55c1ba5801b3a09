package app.main;

import android.view.MenuItem;

/** A tap on the breakdown status clears the breakdown and refreshes the status item. */
public final class StatusMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final MainController.MainPresenter presenter;

    public StatusMenuClickListener(MainController.MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The status is cleared before the refresh, which then shows the new value.
        presenter.getAfrDataInterpreter().state.status = 0;
        presenter.refreshMenu();
        // Returning false lets the click go on to the activity's onOptionsItemSelected.
        return false;
    }
}
