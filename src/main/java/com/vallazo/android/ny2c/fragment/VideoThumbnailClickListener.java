/*
 * Click handler for one video thumbnail. It opens WebviewActivity on the episode page, whose
 * address WebviewActivity.buildSeriesUrl builds from the item's libraryCode, series and id. It
 * passes that address as "page" with "pagenm" set to "episode", uses the runnable's activity as
 * the intent context and starts the activity through its fragment.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vallazo.android.ny2c.activity.WebviewActivity;

import app.model.VideoItem;

public final class VideoThumbnailClickListener implements View.OnClickListener {
    public final VideoThumbnailsRunnable parent;
    public final VideoItem item;

    public void onClick(View v) {
        Log.d("GalleriesListFragment", "displayVideoThumbnailsForGalleryRow, thumbnail clicked");

        Intent intent = new Intent(this.parent.activity, WebviewActivity.class);

        String url = WebviewActivity.buildSeriesUrl(item.libraryCode, item.series, Long.valueOf(item.id).toString());
        intent.putExtra("page", url);
        intent.putExtra("pagenm", "episode");

        this.parent.fragment.startActivity(intent);
    }

    public VideoThumbnailClickListener(VideoThumbnailsRunnable parent, VideoItem item) {
        this.parent = parent;
        this.item = item;
    }
}
