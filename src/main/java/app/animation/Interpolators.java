package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolator instances built once in the static initializer.
 */
public final class Interpolators
{
    public static final FastOutSlowInInterpolator standardInterpolator;
    public static final FastOutLinearInInterpolator emphasizedInterpolator;
    public static final LinearOutSlowInInterpolator accelerateInterpolator;
    public static final DecelerateInterpolator decelerateInterpolator;

    static {
        // The LinearInterpolator instance is discarded immediately.
        new LinearInterpolator();
        standardInterpolator = new FastOutSlowInInterpolator();
        emphasizedInterpolator = new FastOutLinearInInterpolator();
        accelerateInterpolator = new LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }
}
