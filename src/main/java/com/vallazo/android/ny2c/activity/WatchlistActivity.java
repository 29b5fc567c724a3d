/*
 * Shows the signed-in user's watchlist as a grid of galleries in an embedded
 * GalleriesGridFragment. onCreate binds the toolbar and bottom navigation, finds the fragment and
 * requests the watchlist for the user's ktyId. onResume tears down any playback player and
 * requests the watchlist again. The request goes through VideoAPIManager, and its callback
 * switches to the UI thread to show the first returned category's subcategories, or a toast on
 * error.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.model.ContentItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;

import java.util.ArrayList;
import java.util.Arrays;

import playback.PlaybackHolder;

public class WatchlistActivity extends BaseActivity {

    private static final String TAG = "WatchlistActivity";

    public GalleriesGridFragment galleryFragment;
    /**
     * The last category received. It is written in the callback and read on the UI thread by
     * displayResults.
     */
    public ContentItem watchlistEntry = null;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;

    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhistory);
        ButterKnife.bind(this);
        setupToolbar(_toolbar, true, null);
        configureBottomNavigation(_bottomToolbar);
        currentSection = "watchlist";
        galleryFragment = (GalleriesGridFragment) getSupportFragmentManager().findFragmentById(R.id.galleriesgrid_fragment);
        // The ktyId comes from the application's current user. A null id is logged and no request
        // is made.
        loadWatchlist(KatapyChannelApplication.getInstance(getApplicationContext()).user.ktyId);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        currentSection = "watchlist";
        // playback no longer active
        if (PlaybackHolder.playbackService != null) PlaybackHolder.playbackService.destroyPlayer();
        PlaybackHolder.playbackStarted = false;
        // onResume also runs right after the first onCreate, so opening the screen sends the
        // request from both places.
        loadWatchlist(KatapyChannelApplication.getInstance(getApplicationContext()).user.ktyId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadWatchlist(String ktyid) {
        if (ktyid == null) {
            Log.e(TAG, "loadWatchlist no ktyid");
            return;
        }
        Log.i(TAG, "loadWatchlist for ktyid " + ktyid);
        VideoAPIManager.loadWatchlist(ktyid, new VideoAPIManager.CategoryListener() {
            @Override
            public void onCategories(ArrayList<ContentItem> categories) {
                Log.i(TAG, "VideoAPIManager.VideoCategoryLoaderListener loadWatchlist onSuccess");
                // An empty list leaves the grid as it was, and only the first category is ever
                // used.
                if (categories.size()>0) {
                    watchlistEntry = (ContentItem) (categories.get(0));
                    // runOnUiThread runs the update on the main thread, immediately if the
                    // callback is already there, because fragment views may only be changed from
                    // that thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayResults(watchlistEntry);
                        }
                    });
                }
            }
            @Override
            public void onError(final Error error) {
                Log.e(TAG, "VideoAPIManager.VideoCategoryLoaderListener loadHistory onFailure");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A null error falls back to a fixed message.
                        Toast.makeText(WatchlistActivity.this, (error!=null)?error.getMessage():"Unable to load Watchlist data",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, this);
    }

    private void displayResults(ContentItem watchlistEntry) {
        Log.i(TAG, "displayResults for " + watchlistEntry.name);
        // The watchlist page view is tracked each time results are shown, which includes every
        // reload from onResume.
        AnalyticsHelper.trackPageview(this, getResources().getString(R.string.analytics_page_name_watchlist));
        // The subcategory array is copied into a new ArrayList, so the fragment gets its own list,
        // separate from the item's array.
        galleryFragment.showGalleries("My Watchlist", new ArrayList<ContentItem>(Arrays.asList(watchlistEntry.subCategories)));
    }
}
