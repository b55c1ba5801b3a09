package app.main;

import androidx.viewpager.widget.ViewPager;

/** Keeps the pager's page in the presenter, so a re-attached view opens on the same page. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MainController.MainPresenter presenter;

    public PageChangeListener(MainController.MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only page selection is tracked; the scroll and state callbacks keep their empty defaults.
     */
    @Override
    public final void onPageSelected(int position) {
        presenter.setCurrentPage(position);
    }
}
