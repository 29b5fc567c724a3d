/*
 * Runs the first thumbnail pass for one video row, posted by VideoThumbnailsRunnable 2000 ms after
 * the row's thumbnails are added.
 */
package com.vallazo.android.ny2c.fragment;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.view.HorizontalScrollViewCustom;

public final class ScrollRestoreRunnable implements Runnable {
    public final VideoThumbnailsRunnable parent;
    public final HorizontalScrollViewCustom scrollView;

    public void run() {
        // If the fragment has lost its activity during the delay, the run does nothing.
        if (this.parent.fragment.getActivity() == null) {
            return;
        }
        int displayWidth = KatapyChannelApplication.getInstance(this.parent.fragment.getActivity().getApplicationContext()).getScreenSize(this.parent.fragment.getActivity())[0];
        // Uses the scroll view's offset at the moment it runs, so a strip the user has already
        // scrolled loads the thumbnails now in view.
        this.parent.fragment.loadVideoThumbnails(this.parent.gallery, this.parent.layout, displayWidth + this.scrollView.getScrollX());
    }

    public ScrollRestoreRunnable(VideoThumbnailsRunnable parent, HorizontalScrollViewCustom scrollView) {
        this.parent = parent;
        this.scrollView = scrollView;
    }
}
