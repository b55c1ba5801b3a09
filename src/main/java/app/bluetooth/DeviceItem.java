/*
 * Holds one listed device's name and address, plus a mutable flag that marks pairing in progress.
 */
package app.bluetooth;

public final class DeviceItem {
  public final String address;
  public boolean paired = false;
  public final String name;

  public DeviceItem(String name, String address) {
    this.name = name;
    this.address = address;
  }
}
