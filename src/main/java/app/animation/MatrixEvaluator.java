/*
 * Interpolates between two Matrix values for an animator by blending each of the nine entries
 * linearly.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator {
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix result = new Matrix();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Matrix startMatrix = (Matrix) startValue;
        Matrix endMatrix = (Matrix) endValue;
        float[] start = this.startValues;
        float[] end = this.endValues;
        startMatrix.getValues(start);
        endMatrix.getValues(end);

        // Each entry moves by fraction of its span: with start 1, end 3 and fraction 0.25 the
        // entry becomes 1.5.
        for (int i = 0; i < 9; ++i) {
            end[i] = start[i] + fraction * (end[i] - start[i]);
        }

        // The same Matrix is returned on every call and overwritten by the next one, so a caller
        // must copy it to keep it.
        Matrix matrix = this.result;
        matrix.setValues(end);
        return matrix;
    }
}
