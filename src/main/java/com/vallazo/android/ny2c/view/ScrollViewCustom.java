/*
 * Vertical scroll view that tracks when a burst of scroll changes ends, using the same 100 ms
 * polling as the horizontal view but with no callback.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewCustom extends ScrollView {

    public long lastScrollTime = -1;

    public ScrollViewCustom(
            Context context,
            AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (lastScrollTime == -1) {
            postDelayed(new ScrollStopRunnable(), 100);
        }
        lastScrollTime = System.currentTimeMillis();
    }

    public final class ScrollStopRunnable implements Runnable {
        @Override
        public final void run() {
            long nowMillis = System.currentTimeMillis();
            // If there has been no change for over 100 ms, the burst is over: the stamp returns to
            // -1 so the next scroll change posts a fresh check.
            if (nowMillis - lastScrollTime > 100) {
                lastScrollTime = -1;
            } else {
                postDelayed(this, 100);
            }
        }
    }


}
