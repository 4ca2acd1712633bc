/*
 * Image view with clickable rectangles in image coordinates; on each touch-down every rectangle is
 * mapped to view coordinates and each one containing the touch calls its listener. hitRects and
 * clickListeners are parallel lists kept in step by addClickArea, and updateMapping must run
 * before any touch, since mapRect reads mapping.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elmetia.util.ImageUtils;

import java.util.ArrayList;

public class KTActionImageView extends ImageView {
	public ArrayList<Rect> hitRects = new ArrayList<Rect>();
	public ArrayList<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
	
	public Paint paint = new Paint();
	public float[] mapping;
	
	public KTActionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0x7F00FF00);
	}
	
	public void addClickArea(Rect clickArea, OnClickListener listener) {
		if (clickArea != null) {
			hitRects.add(clickArea);
			clickListeners.add(listener);
		}
	}
	
	public void updateMapping() {
		mapping = ImageUtils.computeMapping(getContext(), this, null, 0, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int index = 0;
			for (Rect hitRect : hitRects) {
				Rect rect = mapRect(hitRect);
				// Overlapping rects each fire, and the event still goes to super.
				if (rect.contains((int)event.getX(), (int)event.getY())) {
					OnClickListener listener = clickListeners.get(index);
					listener.onClick(this);
				}
				index++;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * mapping[0] scales and mapping[1], mapping[2] shift x and y: with {2, 10, 20}, rect
	 * (5,5,15,10) becomes (20,30,40,40).
	 */
	public Rect mapRect(Rect rect) {
		Rect ret = new Rect();
		ret.left = (int)(rect.left * mapping[0] + mapping[1]);
		ret.top = (int)(rect.top * mapping[0] + mapping[2]);
		ret.right = (int)(ret.left + rect.width() * mapping[0]);
		ret.bottom = (int)(ret.top + rect.height() * mapping[0]);
		return ret;
	}
}
