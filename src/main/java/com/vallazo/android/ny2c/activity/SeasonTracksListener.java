/*
 * Receives the track list for one SeasonActivity season. A non-empty list goes straight to the
 * audio list fragment and an empty one changes nothing. A failure shows a toast with the error's
 * message or one that names the season.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.VideoItem;

import java.util.ArrayList;

public final class SeasonTracksListener implements VideoAPIManager.VideoListener {
    public final SeasonActivity activity;
    /**
     * This field is used only in the fallback toast text when the error is null.
     */
    public final String seasonName;

    public SeasonTracksListener(SeasonActivity activity, String seasonName) {
        this.activity = activity;
        this.seasonName = seasonName;
    }

    @Override
    public void onVideos(ArrayList<VideoItem> tracks) {
        Log.i("SeasonActivity", "VideoAPIManager.VideoCategoryLoaderListener loadTracks onSuccess");
        if (tracks.size() > 0) {
            Log.i("SeasonActivity", "displayTracks count = " + tracks.size());
            // Called on the callback's own thread, not through runOnUiThread as the error path is.
            activity.audioListFragment.setAudioList(tracks);
        }
    }

    @Override
    public void onError(final Error error) {
        Log.e("SeasonActivity", "VideoAPIManager.VideoCategoryLoaderListener loadTracks onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load tracks for season " + seasonName, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
