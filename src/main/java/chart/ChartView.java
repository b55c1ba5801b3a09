/*
 * Draws a chart's data points and optional debug overlays onto a Canvas, and passes viewport
 * changes on to every point. drawLayout first shades the chart-wide margin and padding bands.
 * Then, for each DataPoint, it sizes and places the point inside the viewport's padded rectangle,
 * clips to the point's own area, draws its background and content, and layers the enabled overlays
 * on top. The draw flags and paints are shared by all points. Touch events are never consumed.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import render.ChartBase;
import render.Viewport;
import widgets.DataPoint;

public final class ChartView extends ChartBase<DataPoint> implements View.OnTouchListener
{
    /**
     * The constructor leaves this unset, so it must be assigned before drawBounds is turned on,
     * since drawLayout draws with it.
     */
    public Paint boundsPaint;
    public boolean drawAnchors;
    public boolean drawOutlines;
    public boolean drawBounds;
    public boolean drawMargins;
    public boolean drawPadding;
    public Viewport viewport;
    public final Paint anchorPaint;
    public final Paint outlinePaint;
    public final Paint marginPaint;
    public final Paint paddingPaint;

    /**
     * Every overlay flag starts off, so drawLayout draws only content until a caller turns them
     * on. The margin and padding paints use alpha 200 of 255, so content shows through them.
     */
    public ChartView() {
        this.drawAnchors = false;
        this.drawOutlines = false;
        this.drawBounds = false;
        this.drawMargins = false;
        this.drawPadding = false;
        this.viewport = new Viewport();
        (this.anchorPaint = new Paint()).setStyle(Paint.Style.FILL);
        this.anchorPaint.setColor(-16711936);
        (this.outlinePaint = new Paint()).setColor(-16711936);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        (this.marginPaint = new Paint()).setColor(-256);
        this.marginPaint.setStyle(Paint.Style.FILL);
        this.marginPaint.setAlpha(200);
        (this.paddingPaint = new Paint()).setColor(-16776961);
        this.paddingPaint.setStyle(Paint.Style.FILL);
        this.paddingPaint.setAlpha(200);
    }

    // Paints the part of rectF that lies outside rectF2.
    public static void fillOutside(final Canvas canvas, final RectF rectF, final RectF rectF2, final Paint paint) {
        // The clip sits between save and restore, and restore is in finally, so the DIFFERENCE
        // clip is undone even if drawing throws.
        try {
            canvas.save();
            canvas.clipRect(rectF2, Region.Op.DIFFERENCE);
            canvas.drawRect(rectF, paint);
        } finally {
            canvas.restore();
        }
    }

    public final void drawLayout(final Canvas canvas) {
        if (this.drawMargins) {
            fillOutside(canvas, this.viewport.outerRect, this.viewport.marginRect, this.marginPaint);
        }
        if (this.drawPadding) {
            fillOutside(canvas, this.viewport.marginRect, this.viewport.paddedRect, this.paddingPaint);
        }
        // Each point gets its own save/restore, so the clip to one point's area never carries over
        // to the next point.
        for (final DataPoint dataPoint : (List<DataPoint>) this.series.items) {
            try {
                canvas.save();
                final MarkerStyle style = dataPoint.markerStyle;
                // The size is resolved against the padded rectangle's current width and height.
                // computePosition takes height before width.
                final float width = ((Scheduler) dataPoint.size.width).valueFor(this.viewport.paddedRect.width());
                final float height = ((Scheduler) dataPoint.size.height).valueFor(this.viewport.paddedRect.height());
                final PointF position = DataPoint.computePosition(height, width, this.viewport.paddedRect, style);
                final Viewport area = dataPoint.area;
                if (this.drawBounds) {
                    canvas.drawRect(area.outerRect, this.boundsPaint);
                }
                // From here on, every draw, overlays included, is limited to the point's outer
                // rectangle.
                canvas.clipRect(area.outerRect, Region.Op.INTERSECT);
                // A hidden point skips its background and content but still gets its debug
                // overlays.
                if (dataPoint.visible) {
                    final Paint backgroundPaint = dataPoint.backgroundPaint;
                    if (backgroundPaint != null) {
                        canvas.drawRect(dataPoint.area.outerRect, backgroundPaint);
                    }
                    dataPoint.drawContent(canvas, dataPoint.area.paddedRect);
                }
                final RectF outer = area.outerRect;
                final RectF margin = area.marginRect;
                if (this.drawMargins) {
                    fillOutside(canvas, outer, margin, this.marginPaint);
                }
                if (this.drawPadding) {
                    fillOutside(canvas, margin, area.paddedRect, this.paddingPaint);
                }
                if (this.drawAnchors) {
                    final float x = position.x;
                    final float y = position.y;
                    // The anchor comes from a rectangle at the computed position with the resolved
                    // size, and an 8 by 8 square is drawn centred on it. For a 40 by 20 point at
                    // (10, 10), that rectangle spans (10, 10) to (50, 30).
                    final PointF anchor = DataPoint.anchorPoint(new RectF(x, y, width + x, height + y), style.anchor);
                    canvas.drawRect(anchor.x - 4.0f, anchor.y - 4.0f, anchor.x + 4.0f, anchor.y + 4.0f, this.anchorPaint);
                }
                if (this.drawOutlines) {
                    final Paint paint = this.outlinePaint;
                    paint.setAntiAlias(true);
                    canvas.drawRect(outer, paint);
                }
            } finally {
                canvas.restore();
            }
        }
    }

    /**
     * Each point's viewport is set and refreshed while holding that point's own monitor, one point
     * at a time.
     */
    public final void setViewport(final Viewport viewport) {
        this.viewport = viewport;
        for (final DataPoint dataPoint : (List<DataPoint>) this.series.items) {
            final Viewport current = this.viewport;
            synchronized (dataPoint) {
                dataPoint.viewport = current;
                dataPoint.refresh();
            }
        }
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so it goes on to other handlers.
        return false;
    }
}
