package app.view;

import android.view.View;

import com.google.android.material.expandable.ExpandableWidget;

public final class ViewHolder {

    public int count;
    public final View view;
    public boolean  attached;

    /**
     * The cast requires every ExpandableWidget passed in to also be a View.
     */
    public ViewHolder(ExpandableWidget view) {
        attached = false;
        count = 0;
        this.view = (View) view;
    }

}
