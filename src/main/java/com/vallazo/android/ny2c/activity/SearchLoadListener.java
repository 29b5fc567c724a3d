/*
 * Handles search results for SearchActivity. The first returned category is kept as searchResult,
 * and on the UI thread a search pageview is tracked and the category's sub-categories are shown as
 * galleries with an empty title. Failures show a toast with the error's message or a fallback.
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

public final class SearchLoadListener implements VideoAPIManager.CategoryListener {
    public final SearchActivity activity;

    public SearchLoadListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Error error) {
        Log.e("SearchActivity", "loadResults onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load search results", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("SearchActivity", "loadResults onSuccess");
        Log.i("SearchActivity", "loadResults onSuccess, size " + items.size());
        // An empty result shows an empty grid, which also ends the spinner.
        if (items.size() == 0) activity.galleriesFragment.showGalleries("", new ArrayList<ContentItem>());
        if (items.size() > 0) {
            // Stored before posting, and the runnable reads it back from the activity, so a newer
            // result stored in between would be the one shown.
            activity.searchResult = items.get(0);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ContentItem item = activity.searchResult;
                    Log.i("SearchActivity", "displayResults for " + item.name);
                    AnalyticsHelper.trackPageview(activity, activity.getResources().getString(R.string.analytics_page_name_search));
                    // Only the first category's sub-categories are shown, and any further items in
                    // the result list are ignored.
                    activity.galleriesFragment.showGalleries("", new ArrayList<>(Arrays.asList(item.subCategories)));
                }
            });
        }
    }
}
