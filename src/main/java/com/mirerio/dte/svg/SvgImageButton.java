/*
 * Draws an image, looked up by name from the application's SvgManager, as a bitmap that keeps the
 * picture's aspect ratio inside the padded area. The constructor resolves the picture from the
 * manager's cache or loads it, then stores its aspect ratio. onSizeChanged fits a bitmap size to
 * the bounds and calls updateMatrix, which renders the picture and positions it. onDraw rebuilds
 * once when needsRedraw is set, then draws through paint, whose color filter shows the pressed,
 * disabled or custom filter state.
 */
package com.mirerio.dte.svg;

import com.mirerio.afrmobile.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import svgmanager.SvgManager;
import svgmanager.SvgManagerProvider;

/**
 * Simple button showing an image rendered from an SVG picture.
 */
public class SvgImageButton extends View {
    public Matrix matrix; //translation of the bitmap inside the view

    public Picture picture; //vector representation of displayed image
    public Bitmap bitmap; //rendered picture
    public Paint paint;

    public float aspectRatio;

    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int bitmapWidth;
    public int bitmapHeight;
    public boolean keepSize;
    public boolean visible;

    public SvgManagerProvider svgProvider;
    public boolean needsRedraw = false;
    /**
     * A fully transparent color, so SRC_ATOP with it leaves the image
     * unchanged.
     */
    public int filterColor = Color.TRANSPARENT;

    /**
     * The styleable attributes give keepSize, the image name and visible. Throws if the
     * application context is not a SvgManagerProvider or the name has no key.
     */
    public SvgImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        matrix = new Matrix();
        paint = new Paint();
        paint.setFilterBitmap(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SvgImageButton, 0, 0);
        visible = typedArray.getBoolean(R.styleable.SvgImageButton_visible, true);
        keepSize = typedArray.getBoolean(R.styleable.SvgImageButton_keepSize, false);

        String imageName = typedArray.getString(R.styleable.SvgImageButton_image);
        typedArray.recycle();

        Context applicationContext = context.getApplicationContext();
        if(!(applicationContext instanceof SvgManagerProvider)) {
            throw new RuntimeException("Application context must implement SvgManagerProvider!");
        }

        svgProvider = (SvgManagerProvider) applicationContext;

        SvgManager svgManager = svgProvider.getSvgManager();
        System.currentTimeMillis();
        String key = svgManager.findKey(imageName);
        if (key == null) {
            key = svgManager.findKey(imageName);
            if (key == null) {
                throw new Resources.NotFoundException(imageName);
            }
        }

        // use the cached picture, otherwise load it
        Picture loaded;
        // Only the cache read holds the manager's monitor; a miss falls through to loadPicture,
        // which runs outside the lock.
        synchronized (svgManager) {
            loaded = svgManager.pictures.get(key);
        }
        if (loaded == null) {
            try {
                loaded = svgManager.loadPicture(svgManager.context, key);
            } catch (Exception e) {
                // Any load failure becomes a NotFoundException that carries the key and the
                // original cause.
                throw new Resources.NotFoundException(key, e);
            }
        }
        picture = loaded;
        // Width over height; for example, a 200x100 picture gives 2.0.
        aspectRatio = (float) loaded.getWidth() / picture.getHeight();

        // Forces the first onDraw to render the bitmap.
        needsRedraw = true;
    }

    public final void updateMatrix(int width, int height) {
        // Before onSizeChanged has computed a bitmap size, or for an empty view, nothing is
        // rebuilt and the previous bitmap and translation stay.
        if(width <= 0 || height <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0)
            return;

        // The old bitmap's pixels are released before it is replaced.
        if(bitmap != null)
            bitmap.recycle();
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole picture is scaled to fill the bitmap.
        canvas.drawPicture(picture, new Rect(0, 0, bitmapWidth, bitmapHeight));

        // Centers with integer division, then shifts by the padding difference; for example, width
        // 100, bitmap 60 and paddingLeft 10 give 50 - 30 + 10 = 30.
        float x = width / 2 - bitmap.getWidth() / 2 + paddingLeft - paddingRight;
        float y = height / 2 - bitmap.getHeight() / 2 + paddingTop - paddingBottom;
        // Clamps so the bitmap ends inside the view; with paddingLeft 40 the example above gives
        // 60, and since 60 + 60 > 100 it becomes 40. A bitmap wider than the view ends up at a
        // negative x.
        x = x < 0 ? 0 : x; x = x + bitmap.getWidth() > width ? width - bitmap.getWidth() : x;
        y = y < 0 ? 0 : y; y = y + bitmap.getHeight() > height ? height - bitmap.getHeight() : y;
        matrix.setTranslate(x, y);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if(visible) {
            if(needsRedraw) {
                // Uses the canvas size, not the view's stored size.
                updateMatrix(canvas.getWidth(), canvas.getHeight());
                needsRedraw = false;
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // keepSize and exact specs on both axes keep the size that super measured.
        if(keepSize) {
            return;
        } else if (widthMode == MeasureSpec.AT_MOST ||
                   widthMode == MeasureSpec.UNSPECIFIED ||
                   heightMode == MeasureSpec.AT_MOST ||
                   heightMode == MeasureSpec.UNSPECIFIED) {

            // For example, a 300x100 spec with aspect 2: 300 / 2 = 150 > 100, so the width becomes
            // 100 * 2 = 200, giving 200x100.
            float widthRatio = (float)measuredWidth / measuredHeight;
            if (widthRatio > aspectRatio) {
                int maxWidth = (int) (measuredWidth / aspectRatio);
                if (maxWidth > measuredHeight)
                    measuredWidth = (int) (measuredHeight * aspectRatio);
                else
                    measuredHeight = maxWidth;
            } else if (widthRatio < aspectRatio) {
                // For example, a 100x200 spec with aspect 2: 200 * 2 = 400 > 100, so the height
                // becomes 100 / 2 = 50, giving 100x50.
                int maxHeight = (int) (measuredHeight * aspectRatio);
                if (maxHeight > measuredWidth)
                    measuredHeight = (int) (measuredWidth / aspectRatio);
                else
                    measuredWidth = maxHeight;
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The paddings are cached here because updateMatrix reads these fields.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        // For example, w=200, h=100 with padding 10 gives 180x80 (ratio 2.25). With aspect 1.5 the
        // height would be 180 / 1.5 = 120 > 80, so the size becomes 120x80.
        Rect boundRect = new Rect(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
        float widthRatio = (float) boundRect.width() / boundRect.height();
        if(widthRatio > aspectRatio) {
            bitmapWidth = boundRect.width();
            bitmapHeight = (int) (boundRect.width() / aspectRatio);
            if(bitmapHeight > boundRect.height()) {
                bitmapHeight = boundRect.height();
                bitmapWidth = (int) (boundRect.height() * aspectRatio);
            }
        } else if(widthRatio < aspectRatio) {
            bitmapHeight = boundRect.height();
            bitmapWidth = (int) (boundRect.height() * aspectRatio);
            if(bitmapWidth > boundRect.width()) {
                bitmapWidth = boundRect.width();
                bitmapHeight = (int) (boundRect.width() / aspectRatio);
            }
        } else {
            bitmapHeight = boundRect.height();
            bitmapWidth = boundRect.width();
        }

        // Rebuilds the bitmap right away for the new size.
        updateMatrix(w, h);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if(isClickable()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (isEnabled()) {
                        // Half-transparent white with SRC_ATOP lightens only the image's opaque
                        // pixels while the button is pressed.
                        paint.setColorFilter(new PorterDuffColorFilter(Color.argb(128, 255, 255, 255), PorterDuff.Mode.SRC_ATOP));
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isEnabled()) {
                        // Release or cancel restores the current filterColor.
                        paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
                        invalidate();
                    }
                    break;
            }
        }

        // Returning super's result keeps View's standard click and long-press handling.
        return super.onTouchEvent(event);
    }

    /**
     * Sets this view's enabled state, disables clicks
     * @param enabled true if this view is enabled, false otherwise
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) {
            paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
        } else {
            // A disabled button is darkened with half-transparent black, which replaces any custom
            // filter.
            paint.setColorFilter(new PorterDuffColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * @param color sets the image filter (default color is {@link Color#TRANSPARENT})
     */
    public void setFilter(int color) {
        filterColor = color;
        // While the button is disabled, the new color is only stored; setEnabled(true) applies it.
        if(isEnabled()) {
            paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
        }
        invalidate();
    }

    /**
     * @param visible if false image is invisible
     */
    public void setVisible(boolean visible) {
        // When false, onDraw draws nothing, but the view still takes up layout space and still
        // handles touches.
        this.visible = visible;
        invalidate();
    }
}
