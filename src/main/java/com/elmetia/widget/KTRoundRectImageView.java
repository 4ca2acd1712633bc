/*
 * Draws the view's bitmap, painted through the base class's shader paint, as a rectangle whose
 * four corners can each be rounded or square. The base class calls drawShape only when a bitmap is
 * set, and passes a destination rect already fitted to the bitmap's scale. Radius and corner flags
 * are read only at draw time, and neither setter redraws the view.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elmetia.util.ImageUtils;

/**
 * a image view show bitmap in round rect.
 * 
 */
public class KTRoundRectImageView extends KTShapeImageView {

    // The radius of the round rect
    public float  radius;
    public boolean topLeft = true;
    public boolean topRight = true;
    public boolean bottomLeft = true;
    public boolean bottomRight = true;

    public KTRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A zero border means dstRect is not inset, so the image fills the whole padded area.
        setBorderWidth(0);
        radius = ImageUtils.dpToPx(context, 3.0F);
    }

    public KTRoundRectImageView(Context context) {
        this(context, null, 0);
    }

    public KTRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * sets the radius of the round rect for this view.
     * 
     * @param r
     *            the radius of the round rect.
     */
    public void setRadius(float r) {
        this.radius = r;
    }
    
    /**
     * The order here is top-left, top-right, bottom-left, bottom-right.
     */
    public void setCorners(boolean tl, boolean tr, boolean bl, boolean br) {
        topLeft = tl;
        topRight = tr;
        bottomLeft = bl;
        bottomRight = br;
    }

    @Override
    public void drawShape(Canvas canvas, RectF viewRect, RectF dstRect, Paint borderPaint, Paint bitmapPaint) {
        // When all four corners are rounded, the canvas draws the round rect directly and no path
        // is built.
        if (topLeft && topRight && bottomLeft && bottomRight) {
            canvas.drawRoundRect(dstRect, radius, radius, bitmapPaint);
        } else {
            // The path helper takes the corners clockwise, with bottom-right before bottom-left,
            // which differs from the setCorners order.
            canvas.drawPath(ImageUtils.roundRectPath(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom, radius, radius,
                                           topLeft, topRight, bottomRight, bottomLeft), bitmapPaint);
        }
    }
}
