package com.mirerio.afrmobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain gauge: a half-circle scale with a needle at the value, the value as text and a label.
 * The scale follows the label (Lambda 0.7 to 1.3, O2 0 to 22, AFR 0.7 to 1.3 times the fuel's
 * stoichiometric ratio); inverted colours draw light on dark.
 */
public class GaugeView extends View {
    public float value;
    public float min = 0.7f;
    public float max = 1.3f;
    public String text = "";
    public boolean inverted;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The value is clamped to the scale when drawn; reset only marks a fresh start at the value.
    public void setValue(float value, boolean reset) {
        this.value = value;
        invalidate();
    }

    // Sets the scale for the label ("Lambda", "O2" or "AFR") and fuel code, and the colours.
    public void configure(String label, int fuelType, boolean inverted) {
        this.inverted = inverted;
        if ("O2".equals(label)) {
            min = 0f;
            max = 22f;
        } else if ("AFR".equals(label)) {
            // Codes 2 to 6 pick a fuel's ratio, and every other code, including 1, gets 14.7. For
            // petrol the scale runs 0.7 × 14.7 = 10.29 to 1.3 × 14.7 = 19.11.
            float stoichiometric = fuelType == 2 ? 15.5f : fuelType == 3 ? 17.2f : fuelType == 4 ? 14.6f
                    : fuelType == 5 ? 14.1f : fuelType == 6 ? 9.7f : 14.7f;
            min = 0.7f * stoichiometric;
            max = 1.3f * stoichiometric;
        } else {
            min = 0.7f;
            max = 1.3f;
        }
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int background = inverted ? Color.rgb(33, 33, 33) : Color.WHITE;
        int foreground = inverted ? Color.WHITE : Color.rgb(33, 33, 33);
        canvas.drawColor(background);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius fits both the half width and 60% of the height. For example, 400 × 300 gives
        // min(200, 180) = 180.
        float radius = Math.min(width / 2f, height * 0.6f);
        float cx = getPaddingLeft() + width / 2f;
        // The centre sits one radius plus 8 px below the top, so the arc's top edge is not
        // clipped.
        float cy = getPaddingTop() + radius + 8f;
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8f);
        paint.setColor(Color.rgb(33, 150, 243));
        // Canvas angles run clockwise from three o'clock, so a start of 180° with a 180° sweep
        // draws the upper half from left to right.
        canvas.drawArc(arc, 180f, 180f, false, paint);

        // Out-of-range values pin the needle to an end. Lambda 1.0 on 0.7 to 1.3 gives 0.5, which
        // points straight up.
        float fraction = Math.max(0f, Math.min(1f, (value - min) / (max - min)));
        double angle = Math.PI * (1.0 - fraction);
        paint.setColor(Color.rgb(229, 57, 53));
        paint.setStrokeWidth(radius / 25f);
        // Canvas y grows downward, so the sine is subtracted to point the needle upward.
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy - (float) (Math.sin(angle) * radius), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(foreground);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 4f);
        // Shows the unclamped value, formatted with the default locale's decimal separator.
        canvas.drawText(String.format("%.2f", value), cx, cy + radius / 3f, paint);
        paint.setTextSize(radius / 6f);
        canvas.drawText(text, cx, cy + radius / 3f + radius / 4f, paint);
    }
}
