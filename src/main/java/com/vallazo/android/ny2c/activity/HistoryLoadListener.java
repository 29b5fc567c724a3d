/*
 * Handles the history feed for the Continue Watching screen. The first returned category becomes
 * the activity's featured item, and its videos fill the grid under "Last Watched" on the UI
 * thread. Errors show a toast with the error's message or a fallback text, and an empty result
 * changes nothing.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.model.ContentItem;
import com.vallazo.android.ny2c.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class HistoryLoadListener implements VideoAPIManager.CategoryListener {
    public final MyHistoryContentActivity activity;

    public HistoryLoadListener(MyHistoryContentActivity activity) {
        this.activity = activity;
    }

    @Override public void onError(final Error error) {
        Log.e("MyHistoryContentAct", "VideoAPIManager.VideoCategoryLoaderListener loadHistory onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load Continue Watching data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("MyHistoryContentAct", "VideoAPIManager.VideoCategoryLoaderListener loadHistory onSuccess");
        if (items.size() > 0) {
            // Stored on the activity before posting, and the UI runnable reads it back from there
            // instead of capturing the list.
            activity.featuredItem = items.get(0);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ContentItem item = activity.featuredItem;
                    Log.i("MyHistoryContentAct", "displayResults for " + item.name);
                    AnalyticsHelper.trackPageview(activity, activity.getResources().getString(R.string.analytics_page_name_history));
                    // The videos array is wrapped and copied into a new ArrayList because the grid
                    // takes a list.
                    activity.videosFragment.setOnlineShowGrid("Last Watched", new ArrayList<>(Arrays.asList(item.videos)));
                }
            });
        }
    }
}
