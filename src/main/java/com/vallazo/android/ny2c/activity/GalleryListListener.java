package com.vallazo.android.ny2c.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.http.VideoAPIManager;
import app.model.ContentItem;

import java.util.ArrayList;

/**
 * Category list callbacks, loads gallery details.
 */
public final class GalleryListListener implements VideoAPIManager.CategoryListener {
    public final ChannelActivity activity;
    public final ContentItem gallery;

    /**
     * Category list callbacks constructor.
     *
     * @param activity - parent activity
     * @param gallery - parent gallery
     */
    public GalleryListListener(ChannelActivity activity, ContentItem gallery) {
        this.activity = activity;
        this.gallery = gallery;
    }

    @Override
    public final void onCategories(ArrayList<ContentItem> categories) {
        Log.i("ChannelActivity", "loadGalleries, onSuccess");

        gallery.videoCount = categories.size();

        gallery.subCategories = categories.toArray(new ContentItem[0]);

        // the featured row feeds the channel home's slider
        if ("featured".equals(gallery.code)) {
            KatapyChannelApplication app = KatapyChannelApplication.getInstance(activity);
            // slides another screen's sliderGallery left in the slider (My Downloads' posters) give way to the featured row
            final boolean replaced = app.sliderGallery != gallery;
            app.sliderGallery = gallery;
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // a screen that has finished (no user) has no slider to fill
                    if (!activity.isFinishing()) {
                        if (replaced) activity.viewPagerFragment.items = null;
                        activity.viewPagerFragment.loadData();
                    }
                }
            });
        }

        // update container on UI
        if (!("featured".equals(gallery.code) || "lineartvrow".equals(gallery.code)
                || "livetvrow".equals(gallery.code))) {

            // update view on main thread
            Handler handler = new Handler(activity.getApplicationContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    activity.galleriesListFragment.bindPhotoGalleryRow(gallery);
                }
            });
        }
    }

    @Override
    public final void onError(Error error) {
        Log.e("ChannelActivity", "loadGalleries, onFailure");

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(activity, (error != null ? error.getMessage()
                        : "Unable to load galleries for gallery " + gallery.name), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
