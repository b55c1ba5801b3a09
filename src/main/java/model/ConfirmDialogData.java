/*
 * Carries a one-button message and whether it may be cancelled, and writes them to a Parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message with one button for the dialog queue; ConfirmDialogPresenter shows it.
 */
public final class ConfirmDialogData implements Parcelable {
    public final String title;
    public final String message;
    public final String buttonText;
    public boolean cancelable = true;

    public ConfirmDialogData(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeString(buttonText);
        // The flag goes as 1 or 0 after the three strings; a reader must take the fields in this
        // order, which differs from AlertDialogData's four strings.
        parcel.writeInt(cancelable ? 1 : 0);
    }
}
