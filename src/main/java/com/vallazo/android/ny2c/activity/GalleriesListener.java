/*
 * Receives the sub-galleries fetched for one non-video gallery row of the selection index, stores
 * them on that gallery, and redraws its row on the main thread. A failure only shows a toast.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;

import java.util.ArrayList;

public final class GalleriesListener implements VideoAPIManager.CategoryListener {
    public final SelectionIndexActivity activity;
    /**
     * This is the gallery whose feed was requested, and onCategories writes its result into this
     * same object.
     */
    public final ContentItem gallery;

    public GalleriesListener(SelectionIndexActivity activity, ContentItem gallery) {
        this.activity = activity;
        this.gallery = gallery;
    }

    @Override
    public void onError(final Error error) {
        Log.e("SelectionIndexActivity", "loadGalleries, onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load galleries for gallery " + gallery.name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("SelectionIndexActivity", "loadGalleries, onSuccess");
        // Holds the count of returned sub-galleries rather than videos; for example, 3 returned
        // items give 3.
        gallery.videoCount = items.size();
        gallery.subCategories = items.toArray(new ContentItem[0]);
        // A Handler on the main looper moves the row rebind onto the UI thread, after both fields
        // above are set.
        final Handler mainHandler = new Handler(activity.getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                activity.galleriesFragment.bindPhotoGalleryRow(gallery);
            }
        };
        mainHandler.post(myRunnable);
    }
}
