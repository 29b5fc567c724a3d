/*
 * Horizontal scroll view that reports the x offset once scrolling has paused for more than 100 ms.
 * Each scroll change stamps lastScrollTime. The first change after a pause posts a runnable that
 * re-posts itself every 100 ms until no change has arrived for 100 ms; it then resets the stamp to
 * -1 and calls the listener, if one is set.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewCustom extends HorizontalScrollView {

    public long lastScrollTime = -1;
    public OnScrollListener scrollListener = null;

    public HorizontalScrollViewCustom(
            Context context,
            AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        // A value of -1 means no check is pending, so only one runnable is queued per burst of
        // scrolling.
        if (lastScrollTime == -1) {
            postDelayed(new ScrollStopRunnable(), 100);
        }
        lastScrollTime = System.currentTimeMillis();
    }

    public final class ScrollStopRunnable implements Runnable {
        @Override
        public final void run() {
            long nowMillis = System.currentTimeMillis();
            if (nowMillis - lastScrollTime > 100) {
                lastScrollTime = -1;
                OnScrollListener listener = scrollListener;
                if (listener != null) {
                    int scrollX = getScrollX();

                    listener.onScrollStopped(scrollX);
                }
            } else {
                postDelayed(this, 100);
            }
        }
    }

    public interface OnScrollListener {
        void onScrollStopped(int curXPosition);
    }

}
