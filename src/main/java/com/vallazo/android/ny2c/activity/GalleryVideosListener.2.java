package com.vallazo.android.ny2c.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;

import java.util.ArrayList;

/**
 * Stores one gallery's videos and redraws it on the main thread.
 */
public final class GalleryVideosListener implements VideoAPIManager.VideoListener {
    public final SelectionIndexActivity activity;
    public final ContentItem gallery;

    public GalleryVideosListener(SelectionIndexActivity activity, ContentItem gallery) {
        this.activity = activity;
        this.gallery = gallery;
    }

    @Override
    public void onError(final Error error) {
        Log.e("SelectionIndexActivity", "loadGallery, onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // On failure the gallery's count and videos stay unchanged.
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load videos for gallery " + gallery.name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideos(ArrayList<VideoItem> items) {
        Log.i("SelectionIndexActivity", "loadGallery, onSuccess");
        // The count always matches the array stored on the next line.
        gallery.videoCount = items.size();
        gallery.videos = items.toArray(new VideoItem[0]);
        // A main-looper Handler puts the fragment update on the UI thread, whatever thread
        // delivered the callback.
        final Handler mainHandler = new Handler(activity.getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                activity.galleriesFragment.showGalleryVideos(gallery);
            }
        };
        mainHandler.post(myRunnable);
    }
}
