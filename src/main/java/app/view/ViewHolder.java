package app.view;

import android.view.View;

public final class ViewHolder {

    public int count;
    public final View view;
    public boolean  attached;

    /**
     * The cast requires every HolderView passed in to also be a View.
     */
    public ViewHolder(HolderView view) {
        attached = false;
        count = 0;
        this.view = (View) view;
    }

}
