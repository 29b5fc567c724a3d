/*
 * Loads a show for ShowActivity. The first returned category becomes the series, which is shared
 * with the application object and the playback service, and its seasons and the user's
 * subscription state are copied onto the activity. Subscribed premium users get play states before
 * tracks: cached ones are reused, and otherwise they are fetched and PlaystateLoadListener calls
 * loadTracks when they arrive. All other users get tracks loaded at once, and the series header is
 * drawn on the UI thread.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.WatchProgress;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import playback.PlaybackHolder;

import java.util.ArrayList;
import java.util.Arrays;

public final class ShowLoadListener implements VideoAPIManager.CategoryListener {
    public final ShowActivity activity;

    public ShowLoadListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Error error) {
        Log.e("ShowActivity", "loadSeasons, onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load episodes. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCategories(ArrayList<ContentItem> items) {
        Log.i("ShowActivity", "loadSeasons, onSuccess");
        if (items.size() > 0) {
            activity.series = items.get(0);
            KatapyChannelApplication.getInstance(activity.getApplicationContext()).series = activity.series;
            // This reads the static playback service directly, so that service has to exist before
            // a show loads.
            PlaybackHolder.playbackService.seriesInfo = activity.series;
            // Whether the fragment allows playback comes from the application's canPlay check on
            // this series.
            activity.audioListFragment.setAuthorized(KatapyChannelApplication.getInstance(activity.getApplicationContext()).canPlay(activity.series));
            activity.seasons = new java.util.ArrayList<>(java.util.Arrays.asList(activity.series.subCategories));

            activity.isSubscribed = KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();
            activity.userInfo = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;
            // All three conditions must hold: subscribed, a known user, and premium above zero.
            // For example, premium 0 takes the else branch and loads tracks without play states.
            if (activity.isSubscribed && activity.userInfo != null && activity.userInfo.premium.intValue() > 0) {
                KatapyChannelApplication.getInstance(activity.getApplicationContext());
                KatapyChannelApplication application = KatapyChannelApplication.instance;
                if (application == null) {
                    throw new IllegalStateException("Application not created yet!");
                }
                activity.downloads = application.savedPlaystates;
                ArrayList<WatchProgress> playstates = activity.downloads;
                if (playstates == null) {
                    UserProfile user = activity.userInfo;
                    String userId = user.ktyId;
                    String token = user.account;
                    // A null id is only logged, and the request is still sent with it.
                    if (userId == null) {
                        Log.e("ShowActivity", "loadPlaystates no ktyid");
                    }

                    activity.downloads = null;

                    Log.i("ShowActivity", "loadPlaystates for user " + userId);
                    VideoAPIManager.loadPlaystates(userId, token, new PlaystateLoadListener(activity), activity);
                } else {
                    activity.audioListFragment.audioSegments = playstates;
                    activity.loadTracks();
                }
            } else {
                activity.loadTracks();
            }

            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Posted whichever branch ran, so the header shows while play states or tracks
                    // may still be loading.
                    activity.displaySeriesInfo(activity.series);
                }
            });
        }
    }
}
