/*
 * Holds shared interpolator instances, built once in the static initializer, so animations can
 * reuse them instead of creating new ones. The fast-out-slow-in, fast-out-linear-in,
 * linear-out-slow-in and default decelerate curves are public constants, and any number of callers
 * can share them.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators
{
    public static final FastOutSlowInInterpolator fastOutSlowInInterpolator;
    public static final FastOutLinearInInterpolator fastOutLinearInInterpolator;
    public static final LinearOutSlowInInterpolator linearOutSlowInInterpolator;
    public static final DecelerateInterpolator decelerateInterpolator;

    static {
        new LinearInterpolator();
        fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
        linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }
}
