/*
 * Horizontally scrolling row that fills a single LinearLayout from an Adapter instead of recycling
 * views. populate walks the adapter positions, passing each existing child as convertView, then
 * trims extra children; the DataSetObserver reruns it on every change. Item clicks go through one
 * shared listener that finds the child's index in the container. On API 17–20 in an RTL locale the
 * whole view is mirrored and each new child mirrored back.
 */
package com.elmetia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elmetia.util.LayoutUtils;
import com.elmetia.core.view.ViewUtils;

@TargetApi(3)
public class KTHorizontalListView extends HorizontalScrollView {

    LinearLayout container;
    Adapter adapter;

    AdapterView.OnItemClickListener itemClickListener;
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change repopulates, rebinding existing children and adding or trimming the rest.
            KTHorizontalListView.this.populate();
            KTHorizontalListView.this.invalidate();
            KTHorizontalListView.this.requestLayout();
        }

        // Invalidation is handled like a change, so current children are still offered as
        // convertViews.
        @Override
        public void onInvalidated() {
            KTHorizontalListView.this.populate();
            KTHorizontalListView.this.invalidate();
            KTHorizontalListView.this.requestLayout();
        }
    };

    public KTHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forcing left-to-right and flipping the view puts the first item at the right; populate
        // flips each new child back so its content is not mirrored.
        if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 21) {
            if (LayoutUtils.isRtl(getContext())) {
                setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                setRotationY(180);
            }
        }
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap content in both directions lets the row grow past the view's width and scroll.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        addView(container);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Passing null unregisters from the old adapter but leaves existing children, since populate
     * only runs for a non-null adapter.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            populate();
        }
    }

    /**
     * Only switches the shared listener on existing children; populate attaches it to later ones
     * while a listener is set.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (container.getChildCount() > 0) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                child.setOnClickListener(listener == null ? null : childClickListener);
            }
        }
    }

    /**
     * Position is found by identity in the container; the AdapterView argument is null and the id
     * passed is the view's own id, not an adapter item id.
     */
    OnClickListener childClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                if (container != null) {
                    int count = container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (view == container.getChildAt(i)) {
                            itemClickListener.onItemClick(null, view, i, view.getId());
                        }
                    }
                }
            }
        }
    };


    public void populate() {
        if (adapter != null) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                View child;
                Adapter adapter = this.adapter;
                boolean fillIn = false;
                // Positions already present hand their child to getView as convertView; a different
                // view that it returns takes that child's place. New positions get a null one.
                if (i < container.getChildCount()) {
                    child = adapter.getView(i, container.getChildAt(i), this);
                    fillIn = child != container.getChildAt(i);
                    if (fillIn) {
                        container.removeViewAt(i);
                    }
                } else {
                    child = adapter.getView(i, null, this);
                    // A new child is flipped again so that, inside the flipped parent, its content
                    // reads the right way round in RTL direction.
                    if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 21) {
                        if (LayoutUtils.isRtl(getContext())) {
                            child.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            child.setRotationY(180);
                        }
                    }
                    fillIn = true;
                }
                if (itemClickListener != null) {
                    child.setOnClickListener(childClickListener);
                }
                if (fillIn) {
                    container.addView(child, i);
                }
            }
            // After a drop from 5 to 3 items, positions 0 to 2 are rebound above and this loop
            // removes children 4 then 3.
            while (container.getChildCount() > adapter.getCount()) {
                container.removeViewAt(container.getChildCount() - 1);
            }
        } else {
            container.removeAllViews();
        }
        ViewUtils.refresh(getContext(), this);
    }
}
