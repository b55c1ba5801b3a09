package model;

import android.app.Dialog;
import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.DialogPresenter;

/**
 * A dialog that the caller builds itself (the About dialog); DialogPresenter shows what the
 * factory returns.
 */
public final class CustomDialogData implements Parcelable {
    public final DialogPresenter.DialogHost<Dialog> factory;
    public boolean cancelable = true;

    public CustomDialogData(DialogPresenter.DialogHost<Dialog> factory) {
        this.factory = factory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the cancelable flag is written, as 1 or 0; the factory is not part of the parcel.
        parcel.writeInt(cancelable ? 1 : 0);
    }
}
