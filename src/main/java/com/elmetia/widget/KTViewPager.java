/*
 * Mirrors page indexes in right-to-left locales, so callers keep using logical order while the
 * underlying pager holds the pages reversed.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elmetia.util.LayoutUtils;
import com.elmetia.core.AppLocale;
import com.elmetia.support.v4.view.ViewPager;

public class KTViewPager extends ViewPager {

	public KTViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setCurrentItem(int item) {
		if (LayoutUtils.isRtl(AppLocale.current())) {
			// An adapter must already be set.
			int count = super.getAdapter().getCount();
			// For example, with 5 pages, item 0 maps to 4.
			item = count - 1 - item;
			super.setCurrentItem(item);
		}else {
			super.setCurrentItem(item);
		}
	}
	
	@Override
	public int getCurrentItem() {
		int item = 0;
		if (LayoutUtils.isRtl(AppLocale.current())) {
			int count = super.getAdapter().getCount();
			int sel = super.getCurrentItem();
			item = count - 1 - sel;
		} else {
			item = super.getCurrentItem();
		}
		return item;
	}
}
