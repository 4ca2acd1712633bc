/*
 * Wraps children into rows and can fill itself with selectable text chips from a list of strings.
 * onMeasure and onLayout apply the same rule: each child takes its width plus spacing and
 * horizontal margins and starts a new row when that would pass the available width, and a row is
 * as tall as its tallest child plus spacing and vertical margins. onLayout records the rows in
 * lineViews and lineHeights, then places children from the left, or from the right in an RTL
 * locale. setData appends TextViews to both the layout and textViews, whose selection
 * setSelectIndex controls.
 */
package com.elmetia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.util.LayoutUtils;
import com.elmetia.core.view.ClickListener;
import com.elmetia.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class KTLineWrapLayout extends ViewGroup {

    /**
     * Index of the chip shown selected; setData compares it with each new TextView's position in
     * textViews.
     */
    public int selectIndex = 0;
    /**
     * Pixels added before each child horizontally and above each row's children.
     */
    public int spacing = 10;

    public KTLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilt on each onLayout; lineViews.get(i) holds the children of row i and
     * lineHeights.get(i) its height.
     */
    public List<List<View>> lineViews = new ArrayList<List<View>>();
    public List<Integer> lineHeights = new ArrayList<Integer>();

    /**
     * Must be set before any chip is clicked, since it is called without a null check.
     */
    public OnLineItemClickListener listener;
    public List<TextView> textViews = new ArrayList<TextView>();

    public void setData(final ArrayList<String> lists) {
        // The context must be an Activity for this cast. Each call appends, so calling twice keeps
        // the first set of chips as well.
        LayoutInflater layoutInflater = ((Activity) super.getContext()).getLayoutInflater();
        for (int i = 0; i < lists.size(); i++) {
            TextView textView = (TextView) layoutInflater.inflate(R.layout.kt_topic_category_textview, null);
            textViews.add(textView);
            // Compared with the size after adding, so a chip is selected when its position across
            // all setData calls equals selectIndex.
            textView.setSelected(selectIndex == textViews.size() - 1);
            textView.setText(lists.get(i));
            final String text = lists.get(i);
            textView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    listener.onItemClick(v, text);
                }
            });
            super.addView(textView);
        }
    }

    /**
     * Children must carry MarginLayoutParams, which onMeasure and onLayout cast to; this default
     * supplies them for views added without params.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = super.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = super.getChildAt(i);
            super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + spacing + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + spacing + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // With width 300, spacing 10 and 100-pixel children without margins, each takes 110:
            // two fit in 220, the third would reach 330 and starts a new row.
            if (lineWidth + childWidth <= sizeWidth) {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            } else {
                width = Math.max(lineWidth, width);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
        }

        // The last row is added after the loop, because rows are only closed when a child
        // overflows.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        height = Math.max(height, lineHeight);

        // An exact spec keeps its size; otherwise the wrapped content size is used.
        super.setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();

        int width = super.getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineList = new ArrayList<View>();
        int childCount = super.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = super.getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineWidth += childWidth + spacing + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;

            // A child wider than the view still gets a row of its own; if it is the first child,
            // an empty row of height 0 is recorded before it.
            if (lineWidth <= width) {
                lineHeight = Math.max(lineHeight, childHeight + spacing + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
                lineList.add(child);
            } else {
                lineHeights.add(lineHeight);
                lineViews.add(lineList);

                lineList = new ArrayList<View>();
                lineList.add(child);

                lineHeight = childHeight + spacing + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                lineWidth = childWidth + spacing + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
        }

        lineHeights.add(lineHeight);
        lineViews.add(lineList);

        int lineMax = lineViews.size();
        int curTop = 0;
        int curLeft = 0;

        boolean isRTL = LayoutUtils.isRtl(getContext());
        int curRight = getMeasuredWidth();
        for (int i = 0; i < lineMax; i++) {
            List<View> childList = lineViews.get(i);
            int childMax = childList.size();
            int childHeight = lineHeights.get(i);

            for (int j = 0; j < childMax; j++) {
                View view = childList.get(j);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
                int left;
                int top = curTop + spacing + marginLayoutParams.topMargin;
                if (isRTL) {
                    // RTL mirrors the left-to-right case from the right edge, still subtracting
                    // spacing and the left margin first.
                    int right = curRight - spacing - marginLayoutParams.leftMargin;
                    left = right - view.getMeasuredWidth();
                    view.layout(left, top, right, view.getMeasuredHeight() + top);

                    curRight -= (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + view.getMeasuredWidth() + spacing);

                } else {
                    left = curLeft + spacing + marginLayoutParams.leftMargin;
                    view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                    curLeft += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + view.getMeasuredWidth() + spacing;
                }
            }
            // Each row restarts at its leading edge and moves down by that row's height.
            curRight = getMeasuredWidth();
            curTop += childHeight;
            curLeft = 0;
        }
    }

    /**
     * An index outside textViews leaves no chip selected.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setSelected(i == index);
        }
    }

    public interface OnLineItemClickListener {
        public void onItemClick(View view, String content);
    }
}
