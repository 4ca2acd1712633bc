package com.elmetia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elmetia.util.ImageUtils;
import com.elmetia.util.Logger;

/**
 * A base view that can display BitmapShader in a specific shape. 
 * 
 */
public abstract class KTShapeImageView extends ImageView {

    /**
     * The scale type is fixed because updateMatrix does its own center-crop scaling of the shader.
     */
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config       BITMAP_CONFIG      = Bitmap.Config.ARGB_8888;

    /**
     * Enables the pressed effect on touch even without a click listener.
     */
    public boolean                           pressEnabled;

    /**
     * Bitmap used as a shader for the shape of this view.
     */
    public Bitmap                            bitmap;

    /**
     * The rect used to specify the draw area in the view
     */
    public final RectF                       dstRect            = new RectF();

    public final RectF                       viewRect            = new RectF();

    /**
     * The shader that holds our bitmap.
     */
    public BitmapShader                      shader;

    /**
     * The width of the bitmap being shaded in pixels
     */
    public int                               bitmapWidth;

    /**
     * The height of the bitmap being shaded in pixels
     */
    public int                               bitmapHeight;

    /**
     * The matrix used to specify the drawing area in the shader keeps bitmap's
     * aspect ratio
     */
    public final Matrix                      matrix             = new Matrix();

    /**
     * The paint used to draw the bitmap with a shader.
     */
    public final Paint                       bitmapPaint        = new Paint();

    /**
     * The paint used to fill the border background.
     */
    public final Paint                       borderPaint        = new Paint();

    /**
     * The ColorFilter used by the shader.
     */
    public ColorFilter                       colorFilter;

    /**
     * Border color
     */
    public int                               borderColor        = Color.WHITE;

    /**
     * Border width in pixels
     */
    public int                               borderWidth        = 1;

    /**
     * true if border should be drawn inside of the image bound
     *
     */
    public boolean                           borderInside;

    /**
     * Used to lazy initialize the view in case we are setting some properties before an initialize call.
     */
    public boolean                           initialized;

    /**
     * Set to true when the shader is updated before initialization, so the update is repeated
     * once the view is initialized.
     */
    public boolean                           pendingUpdate;

    /**
     * Set click listener flag
     */
    public boolean                           hasClickListener;

    /**
     * Create a ShapeView for the given context and attributes, applying the specified defStyle to the underlying
     * ImageView.
     *
     * @param context
     *            The application environment.
     * @param attrs
     *            The set of attributes from which to extract the view's properties.
     * @param defStyle
     *            Style to be applied to the ImageView.
     */
    public KTShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This replaces the 1 pixel field default with 1dp converted to pixels.
        borderWidth = ImageUtils.dpToPx(context, 1.0F);
        borderColor = Color.WHITE;
        borderInside = false;
        // Until initialize runs, updateShader only sets pendingUpdate, so image setters called
        // earlier are replayed here.
        initialize();
    }

    /**
     * Init the super class and set the image view scale type can
     * not be set by the user.
     */
    public void initialize() {
        // This calls super because the override below never passes the type on to ImageView.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;
        borderPaint.setStyle(Paint.Style.FILL);
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP is accepted, and it is not forwarded since initialize already applied
        // it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing true throws; false is ignored and never reaches ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, not even a border.
        if (bitmap != null) {
            drawShape(canvas, viewRect, dstRect, borderPaint, bitmapPaint);
        }
    }

    /**
     * Draw a specific shape with the bitmap as its shader.
     * @param canvas
     *          The view's canvas
     * @param viewRect
     *          The view's padding rect
     * @param dstRect
     *          The rect used to specify the draw area in the view
     * @param borderPaint
     *          The paint used to fill the border background
     * @param bitmapPaint
     *          The paint used to draw the bitmap with a shader
     */
    abstract public void drawShape(Canvas canvas, RectF viewRect, RectF dstRect, Paint borderPaint, Paint bitmapPaint);

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewRect, dstRect and the matrix depend on the view size, so they are rebuilt on every
        // size change.
        updateShader();
    }

    /**
     * Sets the border color in 32bit ARGB format.
     *
     * @param borderColor
     *            32 bit ARGB color. Make sure you use the full range of 0,255. (Ex: 0xFFFFFFFF)
     */
    public void setBorderColor(int borderColor) {
        // Only the paint color changes, so a redraw is enough without rebuilding the shader.
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            borderPaint.setColor(this.borderColor);
            super.invalidate();
        }
    }

    /**
     * Set the width of the border in pixels.
     *
     * @param borderWidth
     *            value of the border width in pixels (Ex: 2)
     */
    public void setBorderWidth(int borderWidth) {
        // The width changes the dstRect inset, so the whole shader and matrix are rebuilt.
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            borderPaint.setStrokeWidth(this.borderWidth);
            updateShader();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        bitmap = getBitmapFromDrawable(getContext().getResources().getDrawable(resId));
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf != colorFilter) {
            colorFilter = cf;
            // The filter applies to the bitmap paint only; the border paint is unaffected.
            bitmapPaint.setColorFilter(colorFilter);
            super.invalidate();
        }
    }

    /**
     * Convert Drawable to Bitmap
     * 
     * @param drawable
     *            The Drawable used to be created from
     * @return a Bitmap from a Drawable
     */
    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A null drawable gives a null bitmap, so onDraw draws nothing.
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            // Non-bitmap drawables are rendered at their own size; one without a size, such as a
            // plain color, at 2x2 pixels, which the matrix scales up.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 2),
                    Math.max(drawable.getIntrinsicHeight(), 2), BITMAP_CONFIG);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // When out of memory, the result is null and the view stays blank.
            Logger.error("OutOfMemoryError", "getBitmapFromDrawable", null);
        }
        return null;
    }

    /**
     * Updates the BitmapShader with the current bitmap and properties.
     */
    public void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        // A null bitmap leaves the previous shader and rects in place; onDraw skips drawing
        // anyway.
        if (null != bitmap) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);

            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);

            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();

            // viewRect is the content area inside the padding, in view coordinates.
            viewRect.set(super.getPaddingLeft(), super.getPaddingTop(),
                    super.getWidth() - super.getPaddingRight(),
                    super.getHeight() - super.getPaddingBottom());

            dstRect.set(viewRect);

            // An outside border shrinks the image on every side. For example, a 100px area with a
            // 2px border leaves a 96px dstRect. An inside border lets the image fill viewRect.
            if (!borderInside) {
                dstRect.inset(borderWidth, borderWidth);
            }

            updateMatrix();

            // Invalidate the entire Rect
            super.invalidate();
        }
    }

    /**
     * Update draw area in the shader's bitmap with specified method.
     */
    public void updateMatrix() {
        float scale;
        float dx;
        float dy;

        matrix.set(null);

        // This cross-multiplies to compare aspect ratios without dividing. For a 200x100 bitmap in
        // a 100x100 dstRect, 20000 > 10000, so scale = 1 and dx = -50, and 50px is cropped from
        // each side. Before layout dstRect is empty and scale becomes 0.
        if (bitmapWidth * dstRect.height() > dstRect.width() * bitmapHeight) {
            // scale to view height, align center
            scale = dstRect.height() / (float) bitmapHeight;
            dx = (dstRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            // scale to view width, align center
            scale = dstRect.width() / (float) bitmapWidth;
            dx = 0;
            dy = (dstRect.height() - bitmapHeight * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating; -50 becomes -49. dstRect's origin is
        // added because the shader maps in view coordinates.
        matrix.postTranslate((int) (dx + 0.5f) + dstRect.left, (int) (dy + 0.5f) + dstRect.top);

        // The shader must already exist; only updateShader guarantees this by creating it first.
        shader.setLocalMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the view has added click listener then
        // show transparent effect on view click down
        if (hasClickListener || pressEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While pressed the image is drawn at half alpha (128 of 255). Up, cancel and
                    // outside restore it, but move does not.
                    bitmapPaint.setAlpha(128);
                    super.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    bitmapPaint.setAlpha(255);
                    super.invalidate();
                    break;
            }
        }
        boolean handled = super.onTouchEvent(event);
        // Returning true keeps the gesture coming after ACTION_DOWN when super handled it or when
        // clickable or press-enabled.
        return handled || hasClickListener || pressEnabled;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // A null listener clears the flag, which turns off the press effect unless pressEnabled is
        // set.
        hasClickListener = l != null;
    }
}
