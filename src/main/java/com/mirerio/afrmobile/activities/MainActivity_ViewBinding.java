/*
 * Binds MainActivity's six annotated view fields to the views found by id under source, and clears
 * them again. The constructor looks each one up through Utils.findRequiredViewAsType, using the
 * field name as its description; unbind nulls the same fields and then drops target.
 */
package com.mirerio.afrmobile.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirerio.afrmobile.R;
import com.mirerio.afrmobile.views.DimmedImageButton;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mButtonLambda = Utils.findRequiredViewAsType(source, R.id.buttonLambda, "field 'mButtonLambda'", DimmedImageButton.class);
    target.mButtonO2 = Utils.findRequiredViewAsType(source, R.id.buttonO2, "field 'mButtonO2'", DimmedImageButton.class);
    target.mButtonAFR = Utils.findRequiredViewAsType(source, R.id.buttonAFR, "field 'mButtonAFR'", DimmedImageButton.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.viewText, "field 'mIndicator'", TextView.class);
    target.buttonBlue = Utils.findRequiredViewAsType(source, R.id.buttonBlue, "field 'buttonBlue'", DimmedImageButton.class);
    target.buttonGreen = Utils.findRequiredViewAsType(source, R.id.buttonGreen, "field 'buttonGreen'", DimmedImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second unbind throws instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButtonLambda = null;
    target.mButtonO2 = null;
    target.mButtonAFR = null;
    target.mIndicator = null;
    target.buttonBlue = null;
    target.buttonGreen = null;

    this.target = null;
  }
}
