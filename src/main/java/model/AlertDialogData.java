/*
 * Carries a yes/no question, its two button labels and whether it may be cancelled, and writes
 * them to a Parcel in a fixed order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A yes/no question for the dialog queue; AlertDialogPresenter shows it and answers true or false.
 */
public final class AlertDialogData implements Parcelable {
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    /**
     * Mutable and true by default, so a caller sets it after construction.
     */
    public boolean cancelable = true;

    public AlertDialogData(String title, String message, String positiveText, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(positiveText);
        parcel.writeString(negativeText);
        // The flag goes as 1 or 0 after the four strings; anything reading the parcel must use
        // this order.
        parcel.writeInt(cancelable ? 1 : 0);
    }
}
