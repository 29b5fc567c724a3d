/*
 * Scroll listener for one video row. When the strip stops scrolling, it loads that row's
 * thumbnails whose left edge lies within screen width plus the stopped offset. It reaches the
 * fragment, gallery and layout through the VideoThumbnailsRunnable that created it.
 */
package com.vallazo.android.ny2c.fragment;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.view.HorizontalScrollViewCustom;

public final class ScrollChangeListener implements HorizontalScrollViewCustom.OnScrollListener {
    public final VideoThumbnailsRunnable parent;

    public void onScrollStopped(int scrollX) {
        int displayWidth = KatapyChannelApplication.getInstance(this.parent.fragment.getActivity().getApplicationContext()).getScreenSize(this.parent.fragment.getActivity())[0];
        this.parent.fragment.loadVideoThumbnails(this.parent.gallery, this.parent.layout, displayWidth + scrollX);
    }

    public ScrollChangeListener(VideoThumbnailsRunnable parent) {
        this.parent = parent;
    }
}
