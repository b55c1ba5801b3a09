/*
 * Serves two click actions chosen by kind. Kind 0 reports a device address from the device list
 * and marks the clicked row as selected. Any other kind asks the user to confirm a call in an
 * alert dialog. The target and data are cast according to kind, so they must be the adapter and an
 * address string, or the main presenter and a text view.
 */
package app.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.activity.ActivityHolder;
import app.dialog.ButtonClickListener;
import app.main.MainController;
import com.mirerio.afrmobile.R;

public final class ChoiceClickListener implements View.OnClickListener {
  public final int kind;
  public final Object data;
  public final Object target;

  public ChoiceClickListener(int kind, Object target, Object data) {
    this.kind = kind;
    this.target = target;
    this.data = data;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0: {
        DeviceListAdapter adapter = (DeviceListAdapter) this.target;
        String address = (String) this.data;
        adapter.listener.onAddressSelected(address);
        // The row position comes from the tag set in the adapter's getView. notifyDataSetChanged
        // then redraws the rows so that only the selected one gets the highlight colour.
        adapter.selectedPosition = (Integer) view.getTag();
        adapter.notifyDataSetChanged();
        return;
      }
      default: {
        MainController.MainPresenter presenter = (MainController.MainPresenter) this.target;
        TextView textView = (TextView) this.data;
        ActivityHolder activityHolder = presenter.activityHolder;
        AlertDialog.Builder builder = new AlertDialog.Builder(activityHolder.getActivity(), R.style.AlertDialogCustom);
        Context context = activityHolder.getActivity();
        // Each text is looked up separately and is null when the holder returns no activity.
        AlertDialog.Builder builder1 = builder.setMessage(context != null
                ? context.getString(R.string.message_call_wish) : null);
        Context context1 = activityHolder.getActivity();
        AlertDialog.Builder builder2 = builder1.setPositiveButton(context1 != null
                ? context1.getString(android.R.string.ok) : null, new ButtonClickListener(2, presenter, textView));
        Context context2 = activityHolder.getActivity();
        Dialog dialog = builder2.setNegativeButton(context2 != null
                ? context2.getString(android.R.string.cancel) : null, null).create();
        dialog.show();
        return;
      }
    }
  }
}
