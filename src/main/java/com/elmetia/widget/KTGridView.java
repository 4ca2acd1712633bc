/*
 * On API 17–20 in an RTL locale the grid is forced left-to-right and flipped around its vertical
 * axis, so items run from the right.
 */
package com.elmetia.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.elmetia.util.LayoutUtils;

public class KTGridView extends GridView {

	public KTGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 21) {
			if (LayoutUtils.isRtl(getContext())) {
				setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				setRotationY(180);
			}
		}
	}
}
