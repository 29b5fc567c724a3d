package com.vallazo.android.ny2c.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;

import java.util.ArrayList;

/**
 * Gallery list callbacks, load videos and update view.
 */
public final class GalleryVideosListener implements VideoAPIManager.VideoListener {
    public final ChannelActivity activity;
    public final ContentItem gallery;

    /**
     * Gallery videos callback.
     *
     * @param activity - this
     * @param gallery - parent gallery
     */
    public GalleryVideosListener(ChannelActivity activity, ContentItem gallery) {
        this.activity = activity;
        this.gallery = gallery;
    }

    @Override
    public final void onVideos(ArrayList<VideoItem> videos) {
        Log.i("ChannelActivity", "loadGallery, onSuccess");

        gallery.videoCount = videos.size();
        gallery.videos = videos.toArray(new VideoItem[0]);

        if (!"featured".equals(gallery.code)
                && !"lineartvrow".equals(gallery.code)
                && !"livetvrow".equals(gallery.code)) {
            "showgrid".equals(gallery.code);
        }

        // update view on main thread
        if (!"featured".equals(gallery.code) && !"lineartvrow".equals(gallery.code)) {
            Handler handler = new Handler(activity.getApplicationContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    activity.galleriesListFragment.updateGalleryVideos(gallery);
                }
            });

        }
    }

    @Override
    public final void onError(Error error) {
        Log.e("ChannelActivity", "loadGallery, onFailure");

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(activity, (error != null ? error.getMessage()
                        : "Unable to load videos for gallery " + gallery.name), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
