/*
 * Contract for image views whose image tint color list and blend mode can be read and set.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableImageView {
    ColorStateList getSupportImageTintList();

    PorterDuff.Mode getSupportImageTintMode();

    void setSupportImageTintList(ColorStateList colorStateList);

    void setSupportImageTintMode(PorterDuff.Mode mode);
}
