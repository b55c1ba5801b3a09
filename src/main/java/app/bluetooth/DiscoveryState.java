/*
 * Carries the discovery dialog's state between shows: the saved device rows, and whether a scan
 * should start on the next show. Only scanPending is written to and read from a parcel, as a
 * single byte. A state restored from a parcel therefore has no saved devices.
 */
package app.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DiscoveryState implements Parcelable {
  public ArrayList<DeviceItem> savedDevices;
  public boolean scanPending;
  public static final Creator<DiscoveryState> CREATOR = new Creator<DiscoveryState>() {
    @Override
    public DiscoveryState createFromParcel(Parcel parcel) {
      return new DiscoveryState(parcel);
    }

    @Override
    public DiscoveryState[] newArray(int size) {
      return new DiscoveryState[size];
    }
  };
  public DiscoveryState(Parcel parcel) {
    scanPending = parcel.readByte() != 0;
  }

  public DiscoveryState() {
    scanPending = true;
  }

  @Override // android.os.Parcelable
  public final int describeContents() {
    return 0;
  }

  @Override // android.os.Parcelable
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeByte(this.scanPending ? (byte) 1 : 0);
  }
}
