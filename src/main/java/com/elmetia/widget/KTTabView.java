package com.elmetia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KTTabView extends HorizontalScrollView {

	/**
	 * INVALID_POSITION means no tab is selected.
	 */
	public int selectedPosition  = AdapterView.INVALID_POSITION;
	public boolean selectionLocked;
	
	@SuppressWarnings("rawtypes")
	public Adapter adapter;
	public LinearLayout container;
	public boolean autoFit;

	public SelectionListener availableListener;
	public AdapterView.OnItemClickListener itemClickListener;
	public AdapterView.OnItemSelectedListener itemSelectedListener;

	public KTTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setHorizontalScrollBarEnabled(false);
	}
	
	/**
	 * Set the adapter from which the view gets data.
	 * @param adapter
	 */
	public void setAdapter(@SuppressWarnings("rawtypes") Adapter adapter) {
		this.adapter = adapter;
		rebuildTabs();
	}
	
	@SuppressWarnings("rawtypes")
	public Adapter getAdapter() {
	    return adapter;
	}
	
	/**
	 * Register a callback to be invoked when this view is clicked. 
	 * This is only invoked when the a tab item is clicked.
	 * @param l The callback that will run
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		itemClickListener = l;
	}
	
	/**
	 * Register a callback to be invoked when a tab item is selected.
	 * @param listener The callback that will run
	 */
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}
	
	public static interface SelectionListener {
		boolean canSelect(int position);
		void onSelectionBlocked();
	}
	
	public void setOnIsAvailableListener(SelectionListener l) {
		availableListener = l;
	}
	
	/**
	 * Set current tab selection
	 * 
	 * @param index 
	 * 			index of the tabs.
	 * @see #performSelect(int, boolean)
	 */
	public void setSelection(int index) {
	    performSelect(index, false);
	}
	
	public int getSelection() {
	    return selectedPosition;
	}
	
	public void setAutoFit(boolean enable) {
		autoFit = enable;
	}

	/**
	 * Similar to {@link #setSelection(int)}, but massages the
	 * action a bit:
	 * <ul>
	 * <li>if we're already at this position, triggers an onClick action
	 * <li>if we're at a new position, triggers the default setSelection action
	 * </ul>
	 * @param position the index of the tab
	 * @param triggerClick should we trigger a click action as well?
	 */
	public void performSelect(final int position, final boolean triggerClick) {
		
		// If selection is locked or the position is already selected, selection is unchanged and
		// only a click is fired, and only when triggerClick is set. A locked view still reports
		// clicks on any tab.
		if (!selectionLocked && selectedPosition != position) {
			if (availableListener != null) {
				// The listener can veto the change; it is then told via onSelectionBlocked and
				// selectedPosition stays as it was.
				if (availableListener.canSelect(position)) {
					this.selectedPosition = position;
					updateSelectedStates();
					if (itemSelectedListener != null) {
						// The position must be a built tab; the view and its id come from the
						// container, not the adapter.
						View v = container.getChildAt(position);
						long id = v.getId();
						// The AdapterView argument is always null here.
						itemSelectedListener.onItemSelected(null, v, position, id);
					}
				} else {
					// the listener refused this position
					availableListener.onSelectionBlocked();
				}
			} else {
				this.selectedPosition = position;
				updateSelectedStates();
				if (itemSelectedListener != null) {
					View v = container.getChildAt(position);
					long id = v.getId();
					itemSelectedListener.onItemSelected(null, v, position, id);
				}
			}
		} else {
			if (triggerClick && itemClickListener != null) {
				View v = container.getChildAt(position);
				long id = v.getId();
				itemClickListener.onItemClick(null, v, position, id);
			}
		}
	}

	public void updateSelectedStates() {
		if (container != null) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = container.getChildAt(i);
				boolean isSelected = (i == selectedPosition);
				child.setSelected(isSelected);
				
				if(child instanceof ViewGroup)
				{
					final ViewGroup v = (ViewGroup)child;
					int count = v.getChildCount();
					for(int j = 0; j < count; j++)
					{
						View view = v.getChildAt(j);
						view.setSelected(isSelected);
					}
				}
			}
		}

	}

	public void rebuildTabs() {
		if (adapter != null) {
			if (container == null) {
				container = new LinearLayout(super.getContext());
				container.setOrientation(LinearLayout.HORIZONTAL);
				// The container is created once and is the single child of this scroll view.
				super.addView(container);
			}
			// Tabs are recreated with no convertView, and the current selection is not reapplied
			// to the new views.
			container.removeAllViews();
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				final int position = i;
				View v = adapter.getView(position, null, container);
				// Clicks go through performSelect with triggerClick, so tapping the selected tab
				// fires the item click listener.
				v.setOnClickListener(
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								performSelect(position, true);
							}
						});
				container.addView(v);
			}

		} else if (container != null) {
			container.removeAllViews();
		}
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (container != null && autoFit) {
			int childCount = container.getChildCount();
			if (childCount > 0) {
				int w = super.getMeasuredWidth();
				// Width is split evenly with integer division; 320 over 3 tabs gives 106 each,
				// leaving 2px. The children were already measured, so the widths take effect on
				// the next measure pass.
				w = w / childCount;
				for (int i = 0; i < childCount; i++) {
					View t = container.getChildAt(i);
					ViewGroup.LayoutParams lp = t.getLayoutParams();
					lp.width = w;
				}
			}
		}
	}
	
	/**
	 * refresh the Tab with all the new data at postion.
	 * @param position
	 */
	public void refreshTab(int position) {
		Adapter adapter = getAdapter();
		if (adapter != null && container != null) {
			if (container.getChildCount() > position) {
				// The existing tab view is passed as convertView and the return value is ignored,
				// so the adapter must update that view in place.
				adapter.getView(position, container.getChildAt(position), container);
			}
		}
	}
	
	/**
	 * get the view of the Tab at position.
	 * @param position
	 * @return the view of the Tab at position.
	 */
	public View getTabView(int position) {
		// Returns null when there are no tabs or the position is past the end.
		if (container != null && container.getChildCount() > position) {
			return container.getChildAt(position);
		}
		return null;
	}
}
