package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text question for the dialog queue (the interface password). The answer is a ValueHolder
 * with a TextValue, or with null when the dialog was cancelled.
 */
public final class InputDialog implements Parcelable {
    public final String title;

    public InputDialog(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the title is written, so it is the whole parcelled state.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
    }
}
