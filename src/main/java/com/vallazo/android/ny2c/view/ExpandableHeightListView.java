package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView
{

    public boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When expanded, the list is measured against an AT_MOST bound of 16777215 pixels, so it
        // reports the full height of its rows.
        if (expanded)
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                    MeasureSpec.AT_MOST);
            try {
                super.onMeasure(widthMeasureSpec, expandSpec);
            } catch (NullPointerException e) {
                // If the large spec throws, the list is measured again with the original spec, so
                // a size is still set.
                Log.e("ExpandableHeightListV", "onMeasure NullPointerException widthMeasureSpec = " + widthMeasureSpec +
                        ", expandSpec = " + expandSpec);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // The layout params must already exist; their height is fixed to the measured value.
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

}
