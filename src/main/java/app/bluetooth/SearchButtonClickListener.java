/*
 * Forwards a dialog button click to the presenter's search toggle, passing the clicked button so
 * that its label decides whether discovery starts or stops. Both kinds make the same call.
 */
package app.bluetooth;

import android.view.View;
import android.widget.Button;

public final class SearchButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final DeviceDiscoveryPresenter presenter;

  public SearchButtonClickListener(DeviceDiscoveryPresenter deviceDiscoveryPresenter, int kind) {
    this.kind = kind;
    this.presenter = deviceDiscoveryPresenter;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.presenter.onSearchButtonClicked((Button) view);
        return;
      default:
        this.presenter.onSearchButtonClicked((Button) view);
        return;
    }
  }
}
