/*
 * Fills one video row's thumbnail strip; bindVideoGalleryRow posts it to the main looper. For each
 * of the count adapter positions, it inflates a thumbnail view, attaches a
 * VideoThumbnailClickListener for that VideoItem and appends the view to the row's layout. If the
 * fragment is still attached, it then schedules ScrollRestoreRunnable for 2000 ms later and
 * installs a ScrollChangeListener on the row's scroll view. The public final fields are the state
 * those helpers read back through their parent reference.
 */
package com.vallazo.android.ny2c.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.HorizontalScrollViewCustom;

import app.adapters.ThumbnailAdapter;
import app.model.ContentItem;
import app.model.VideoItem;

public final class VideoThumbnailsRunnable implements Runnable {
    public final GalleriesListFragment fragment;
    /**
     * Captured from the adapter when bindVideoGalleryRow built it, so the loop covers exactly the
     * videos present at that time.
     */
    public final int count;
    public final ThumbnailAdapter adapter;
    public final Activity activity;
    public final LinearLayout layout;
    public final View row;
    public final ContentItem gallery;

    public void run() {
        // Views are appended in adapter order, and loadVideoThumbnails pairs each child index with
        // the same position in gallery.videos.
        for (int j = 0; j < this.count; j++) {
            View thumbView = this.adapter.getView(j, null, null);

            VideoItem item = (VideoItem) this.adapter.getItem(j);
            FrameLayout innerLayout = (FrameLayout) thumbView.findViewById(R.id.thumbnailFrame);
            innerLayout.setOnClickListener(new VideoThumbnailClickListener(this, item));

            // add view to layout
            this.layout.addView(thumbView);
        }
        // If the fragment was detached before this message ran, the thumbnails stay in the row but
        // no loads or scroll listener are set up.
        if (this.fragment.getActivity() == null) {
            return;
        }
        final HorizontalScrollViewCustom scrollView = (HorizontalScrollViewCustom) this.row.findViewById(R.id.scroll_view);
        new Handler().postDelayed(new ScrollRestoreRunnable(this, scrollView), 2000);

        scrollView.scrollListener = new ScrollChangeListener(this);
    }

    public VideoThumbnailsRunnable(GalleriesListFragment fragment, int count, ThumbnailAdapter adapter, FragmentActivity activity, LinearLayout layout, View row, ContentItem gallery) {
        this.fragment = fragment;
        this.count = count;
        this.adapter = adapter;
        this.activity = activity;
        this.layout = layout;
        this.row = row;
        this.gallery = gallery;
    }
}
