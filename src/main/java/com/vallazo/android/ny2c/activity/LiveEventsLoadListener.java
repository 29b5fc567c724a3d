/*
 * Handles the live-events feed. The first returned category is stored on the activity, and on the
 * UI thread its videos hide the no-events layout and fill the grid in guest mode under "Live
 * Events". An empty result changes nothing on screen, and a failure shows a toast.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.VideoItem;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.fragment.VideosGridFragment;

import java.util.ArrayList;
import java.util.Arrays;

public final class LiveEventsLoadListener implements VideoAPIManager.CategoryListener {
    public final LiveEventsActivity activity;

    public LiveEventsLoadListener(LiveEventsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Error error) {
        Log.e("LiveEventsActivity", "VideoAPIManager.VideoCategoryLoaderListener loadLiveEvents onFailure");
        this.activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, "Unable to load live events", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("LiveEventsActivity", "VideoAPIManager.VideoCategoryLoaderListener loadLiveEvents onSuccess");

        if (items.size() > 0) {
            activity.liveEvents = items.get(0);

            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    ContentItem item = activity.liveEvents;
                    Log.i("LiveEventsActivity", "displayResults for " + item.name);
                    AnalyticsHelper.trackPageview(activity, activity.getResources().getString(R.string.analytics_page_name_liveevents));
                    VideoItem[] videos = item.videos;
                    // Both a null and a zero-length array skip the grid, and _noEventsLayout then
                    // keeps whatever visibility it already had; for example, a category with 0
                    // videos leaves the screen exactly as it was.
                    if (videos != null && videos.length > 0) {
                        activity._noEventsLayout.setVisibility(View.GONE);
                        VideosGridFragment fragment = activity.videosGridFragment;
                        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(item.videos));
                        // Set before setOnlineShowGrid so the fragment renders in live-events mode.
                        fragment.guestMode = Boolean.TRUE;
                        fragment.setOnlineShowGrid("Live Events", list);
                    }
                }
            });
        }
    }
}
