/*
 * Loads the selection index and turns the returned categories into the activity's rows. On the UI
 * thread, each row with a feed URL is then fetched: photo galleries through loadGalleries with
 * GalleriesListener, and video galleries through loadVideos with GalleryVideosListener. Those
 * listeners fill in the rows later, one by one, so rows appear before their contents. Failures
 * only show a toast, and an empty list leaves the spinner showing.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;

import java.util.ArrayList;

public final class SelectionIndexListener implements VideoAPIManager.CategoryListener {
    public final SelectionIndexActivity activity;

    public SelectionIndexListener(SelectionIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Error error) {
        Log.e("SelectionIndexActivity", "VideoAPIManager.VideoCategoryLoaderListener loadSelection onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load selection index data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("SelectionIndexActivity", "VideoAPIManager.VideoCategoryLoaderListener loadSelection onSuccess");
        if (items.size() > 0) {
            // The whole list is stored so the runnable below can walk activity.items after
            // populateRows has turned it into rows.
            activity.items = items;

            activity.progressSpinner.setVisibility(View.GONE);
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    activity.galleriesFragment.populateRows(activity.items);
                    // every gallery with a url is loaded right away; galleries without one are
                    // skipped
                    for (ContentItem gallery : activity.items) {
                        String url = gallery.feed;
                        if (url != null && !url.equals("")) {
                            String type = gallery.feedType;
                            // Any feedType other than "videos" is treated as a photo gallery, and
                            // a null feedType falls to the video branch; for example, "photos"
                            // goes to loadGalleries, while null goes to loadVideos.
                            if (type != null && !"videos".equals(type)) {
                                if (gallery.feed.equals("")) {
                                    if (gallery.subCategories != null) {
                                        activity.galleriesFragment.bindPhotoGalleryRow(gallery);
                                    }
                                } else {
                                    VideoAPIManager.loadGalleries(gallery.feed, new GalleriesListener(activity, gallery), activity);
                                }
                            } else if (gallery.feed.equals("")) {
                                activity.galleriesFragment.bindVideoGalleryRow(gallery);
                            } else {
                                VideoAPIManager.loadVideos(gallery.feed, new GalleryVideosListener(activity, gallery), activity);
                            }
                            // Marked loaded as soon as the request is started, before its result
                            // arrives.
                            gallery.loaded = Boolean.TRUE;
                        }
                    }
                }
            });
        }
    }
}
