package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.AccelerateCurveInterpolator;
import interpolator.EmphasizedInterpolator;
import interpolator.StandardInterpolator;

/**
 * Shared interpolator instances built once in the static initializer.
 */
public final class Interpolators
{
    public static final StandardInterpolator standardInterpolator;
    public static final EmphasizedInterpolator emphasizedInterpolator;
    public static final AccelerateCurveInterpolator accelerateInterpolator;
    public static final DecelerateInterpolator decelerateInterpolator;

    static {
        // The LinearInterpolator instance is discarded immediately.
        new LinearInterpolator();
        standardInterpolator = new StandardInterpolator();
        emphasizedInterpolator = new EmphasizedInterpolator();
        accelerateInterpolator = new AccelerateCurveInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }
}
