/*
 * Backs the discovery dialog list with DeviceItem rows. Each row shows the device name in a
 * bundled font, and either the address or a pairing label, coloured from theme attributes.
 * Clicking a row reports its address to the listener and highlights it through selectedPosition.
 * Every add, addAll, remove and clear notifies observers immediately, and lookups by address
 * ignore case. The activity is held only weakly, so rows stop binding once it has been collected.
 */
package app.bluetooth;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirerio.afrmobile.R;

import java.lang.ref.WeakReference;
import java.util.Collection;

public final class DeviceListAdapter extends ArrayAdapter<DeviceItem> {
  public int addressColor;
  public final WeakReference<Activity> activity;
  public OnAddressSelectedListener listener;
  public int nameColor;
  public int pairingAddressColor;
  public int pairingNameColor;
  public int selectedBackgroundColor;
  /**
   * This is the index of the row drawn with the selected background; -1 highlights nothing.
   */
  public int selectedPosition;
  public final Typeface typeface;

  public interface OnAddressSelectedListener {
    void onAddressSelected(String address);
  }

  public DeviceListAdapter(OnAddressSelectedListener onAddressSelectedListener, Activity activity, int layoutResource) {
    // The base adapter gets the application context, while the activity is kept only through a
    // weak reference.
    super(activity.getApplicationContext(), layoutResource);
    this.activity = new WeakReference<>(activity);
    AssetManager assets = activity.getAssets();
    this.typeface = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf");
    this.listener = onAddressSelectedListener;
  }

  /**
   * Only the first match is removed, and the comparison ignores case, so "aa:bb" removes a row
   * stored as "AA:BB".
   */
  public final void removeByAddress(String address) {
    int count = getCount();
    for (int index = 0; index < count; index++) {
      DeviceItem item = getItem(index);
      if (item != null && address.equalsIgnoreCase(item.address)) {
        super.remove(item);
        notifyDataSetChanged();
        return;
      }
    }
  }

  /**
   * Only the first row with that address is changed, and nothing happens when no row matches.
   */
  public final void setPaired(String address, boolean paired) {
    int count = getCount();
    for (int index = 0; index < count; index++) {
      DeviceItem item = getItem(index);
      if (item != null && address.equalsIgnoreCase(item.address)) {
        item.paired = paired;
        notifyDataSetChanged();
        return;
      }
    }
  }

  @Override // android.widget.ArrayAdapter, android.widget.Adapter
  public final View getView(int position, View view, ViewGroup parent) {
    Activity activity = this.activity.get();
    // Once the activity has been collected, the recycled view is returned unchanged, even when it
    // is null.
    if (activity == null) {
      return view;
    }
    if (view == null) {
      view = View.inflate(activity, R.layout.item_bluetooth_device, null);
      // Colours are read only when a new row is inflated, and 0 is the fallback.
      TypedArray attributes = view.getContext().obtainStyledAttributes(R.styleable.BluetoothDeviceItem);
      this.nameColor = attributes.getColor(R.styleable.BluetoothDeviceItem_deviceItemNameColor, 0);
      this.addressColor = attributes.getColor(R.styleable.BluetoothDeviceItem_deviceItemAddressColor, 0);
      this.selectedBackgroundColor = attributes.getColor(R.styleable.BluetoothDeviceItem_deviceItemSelectedBackgroundColor, 0);
      this.pairingNameColor = attributes.getColor(R.styleable.BluetoothDeviceItem_deviceItemPairingNameColor, 0);
      this.pairingAddressColor = attributes.getColor(R.styleable.BluetoothDeviceItem_deviceItemPairingAddressColor, 0);
      attributes.recycle();
    }
    TextView nameText = (TextView) view.findViewById(R.id.device_name_text);
    TextView addressText = (TextView) view.findViewById(R.id.device_address_text);
    DeviceItem item = getItem(position);
    if (item == null) {
      return view;
    }
    String name = item.name;
    // A null or empty name is shown as the literal placeholder.
    if (name == null || name.isEmpty()) {
      name = "EMPTY NAME";
    }
    nameText.setText(name);
    nameText.setTypeface(this.typeface);
    boolean paired = item.paired;
    String address = item.address;
    // While a row is pairing, the pairing label replaces the address, so the address is visible
    // only when the row is not pairing.
    if (paired) {
      nameText.setTextColor(this.pairingNameColor);
      addressText.setTextColor(this.pairingAddressColor);
      addressText.setText(R.string.bt_pairing);
    } else {
      nameText.setTextColor(this.nameColor);
      addressText.setTextColor(this.addressColor);
      addressText.setText(address);
    }
    // A new listener is set on every bind, so a recycled row reports its current address and not
    // an old one.
    view.setOnClickListener(new ChoiceClickListener(0, this, address));
    // Unselected rows get colour 0, which is fully transparent.
    view.setBackgroundColor(this.selectedPosition == position ? this.selectedBackgroundColor : 0);
    // The tag carries the position that the row click listener reads as the new selection.
    view.setTag(Integer.valueOf(position));
    return view;
  }

  @Override // android.widget.ArrayAdapter
  public final void add(DeviceItem item) {
    super.add(item);
    notifyDataSetChanged();
  }

  @Override // android.widget.ArrayAdapter
  public final void addAll(Collection<? extends DeviceItem> collection) {
    super.addAll(collection);
    notifyDataSetChanged();
  }

  @Override // android.widget.ArrayAdapter, android.widget.Adapter
  public final void clear() {
    super.clear();
    notifyDataSetChanged();
  }

  @Override // android.widget.ArrayAdapter
  public final void remove(DeviceItem item) {
    super.remove(item);
    notifyDataSetChanged();
  }
}
