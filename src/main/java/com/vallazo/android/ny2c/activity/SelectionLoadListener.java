/*
 * Handles a selection category for SelectionActivity. The first returned item becomes currentItem,
 * and on the UI thread a selection pageview is tracked and its sub-categories are shown under its
 * name. Failures show a toast with the error's message or a fallback.
 */
package com.vallazo.android.ny2c.activity;

import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.model.ContentItem;
import com.vallazo.android.ny2c.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class SelectionLoadListener implements VideoAPIManager.CategoryListener {
    public final SelectionActivity activity;


    public SelectionLoadListener(SelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Error error) {
        Log.e("SelectionActivity", "VideoAPIManager.VideoCategoryLoaderListener loadSelection onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load selection data", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("SelectionActivity", "VideoAPIManager.VideoCategoryLoaderListener loadSelection onSuccess");
        // Only the first item is used; an empty list shows an empty grid, which ends the spinner.
        if (items.size() == 0) activity.galleriesFragment.showGalleries("", new ArrayList<ContentItem>());
        if (items.size() > 0) {
            // Kept on the activity, because the posted runnable reads this field rather than the
            // list.
            activity.currentItem = items.get(0);

            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    ContentItem item = activity.currentItem;
                    Log.i("SelectionActivity", "displayResults for " + item.name);
                    AnalyticsHelper.trackPageview(activity, activity.getResources().getString(R.string.analytics_page_name_selection));
                    // The name may hold HTML entities or tags, so Html.fromHtml renders it and it
                    // is flattened to plain text for the title; for example, "Tom &amp; Jerry"
                    // becomes "Tom & Jerry".
                    String title = Html.fromHtml(item.name).toString();
                    activity.galleriesFragment.showGalleries(title, new ArrayList<>(Arrays.asList(item.subCategories)));
                }
            });
        }
    }
}
