/*
 * Grid view that, once expanded, measures itself at the full height of its content and stores that
 * height in its layout params, so every row is laid out at once. setExpanded only switches the
 * mode, which takes effect on the next measure pass.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView
{

    public boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (expanded)
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                    MeasureSpec.AT_MOST);
            try {
                // If measuring with the large spec throws a NullPointerException, the grid is
                // measured again with the parent's original spec, so a measured size is still set.
                super.onMeasure(widthMeasureSpec, expandSpec);
            } catch (NullPointerException e) {
                Log.e("ExpandableHeightGridV", "onMeasure NullPointerException widthMeasureSpec = " + widthMeasureSpec +
                                                        ", expandSpec = " + expandSpec);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // The measured height becomes the fixed layout height, so the layout params must
            // already exist.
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
