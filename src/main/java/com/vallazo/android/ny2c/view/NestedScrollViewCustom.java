package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewCustom
        extends NestedScrollView {

    public float lastX;
    public float lastY;
    public float totalDeltaY;
    public float totalDeltaX;
    public NestedScrollViewCustom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action)
        {
            // A new gesture starts: clear the accumulated travel and remember the touch point.
            case MotionEvent.ACTION_DOWN:
                this.totalDeltaY = 0.0F;
                this.totalDeltaX = 0.0F;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                computeScroll();
                break;
            // A move adds the absolute movement on each axis since the previous event.
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();

                float delta = Math.abs(x - this.lastX);
                this.totalDeltaX += delta;
                delta = Math.abs(y - this.lastY);
                this.totalDeltaY += delta;
                this.lastX = x;
                this.lastY = y;
                // mostly horizontal drags are left to the children
                if (this.totalDeltaX > this.totalDeltaY)
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
