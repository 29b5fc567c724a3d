/*
 * Receives the videos of one gallery row from VideoAPIManager, stores them on that gallery's
 * ContentItem and then redraws the row in a GalleriesListFragment on the main thread. The two
 * public constructors take the fragment and log tag from either a ChannelActivity or a
 * SelectionIndexActivity. Both pass them, along with a channelRows flag, to one private
 * constructor. The flag decides which rows get redrawn. A failed load shows a toast on the UI
 * thread and leaves the row as it was.
 */
package com.vallazo.android.ny2c.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;

import com.vallazo.android.ny2c.fragment.GalleriesListFragment;

import java.util.ArrayList;

/**
 * Gallery list callbacks, load videos and update view, for the channel rows and for the selection
 * index rows.
 */
public final class GalleryVideosListener implements VideoAPIManager.VideoListener {
    public final Activity activity;
    public final GalleriesListFragment fragment;
    public final ContentItem gallery;
    // The channel rows skip featured/lineartvrow; the selection index redraws every row.
    public final boolean channelRows;
    /**
     * Log tag for every Log call here, naming the screen that started the load.
     */
    public final String tag;

    /**
     * Gallery videos callback.
     *
     * @param activity - this
     * @param gallery - parent gallery
     */
    public GalleryVideosListener(ChannelActivity activity, ContentItem gallery) {
        this(activity, activity.galleriesListFragment, gallery, true, "ChannelActivity");
    }

    public GalleryVideosListener(SelectionIndexActivity activity, ContentItem gallery) {
        this(activity, activity.galleriesFragment, gallery, false, "SelectionIndexActivity");
    }

    private GalleryVideosListener(Activity activity, GalleriesListFragment fragment, ContentItem gallery, boolean channelRows, String tag) {
        this.activity = activity;
        this.fragment = fragment;
        this.gallery = gallery;
        this.channelRows = channelRows;
        this.tag = tag;
    }

    @Override
    public final void onVideos(ArrayList<VideoItem> videos) {
        Log.i(tag, "loadGallery, onSuccess");

        // videoCount comes from the same list as the array stored next, so the two always agree;
        // an empty list gives 0 and an empty array.
        gallery.videoCount = videos.size();
        gallery.videos = videos.toArray(new VideoItem[0]);

        // update view on main thread
        if (!channelRows || (!"featured".equals(gallery.code) && !"lineartvrow".equals(gallery.code))) {
            Handler handler = new Handler(activity.getApplicationContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    fragment.bindVideoGalleryRow(gallery);
                }
            });

        }
    }

    @Override
    public final void onError(Error error) {
        Log.e(tag, "loadGallery, onFailure");

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A null error falls back to a message naming the gallery.
                Toast.makeText(activity, (error != null ? error.getMessage()
                        : "Unable to load videos for gallery " + gallery.name), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
