/*
 * Receives the user's watch progress for ShowActivity. On success it hands the list to the
 * activity, the application object, the audio list fragment and local storage before loading
 * tracks. Both outcomes end in activity.loadTracks(), so tracks load whether or not play states
 * arrived.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import app.http.VideoAPIManager;
import app.model.WatchProgress;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import util.ColorUtils;

import java.util.ArrayList;

public final class PlaystateLoadListener implements VideoAPIManager.PlaystateListener {
    public final ShowActivity activity;

    public PlaystateLoadListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Error error) {
        // On failure a toast is shown and the tracks still load, without play states.
        Log.e("ShowActivity", "VideoAPIManager.PlaystateLoaderListener loadPlaystates onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(activity, error != null ? error.getMessage() : "Unable to load play states", Toast.LENGTH_SHORT).show();
            }
        });
        // Called directly, not inside the posted runnable, so track loading does not wait for the
        // toast.
        activity.loadTracks();
    }

    @Override
    public void onPlaystates(ArrayList<WatchProgress> items) {
        Log.i("ShowActivity", "VideoAPIManager.PlaystateLoaderListener loadPlaystates onSuccess");
        activity.downloads = items;
        // getInstance is called only for its effect; the static instance field read next is then
        // checked, and the method throws if it is still null.
        KatapyChannelApplication.getInstance(activity.getApplicationContext());
        KatapyChannelApplication application = KatapyChannelApplication.instance;
        if (application == null) {
            throw new IllegalStateException("Application not created yet!");
        }
        application.savedPlaystates = items;
        // Saved to playstates.json so the states are also kept outside memory.
        ColorUtils.savePlaystates(activity.getApplicationContext(), WatchProgress.toJsonArray(items));
        activity.audioListFragment.audioSegments = items;
        // Runs last, after every play-state field is filled, so track loading can use them.
        activity.loadTracks();
    }
}
