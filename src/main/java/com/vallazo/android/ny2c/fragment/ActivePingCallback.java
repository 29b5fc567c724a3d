package com.vallazo.android.ny2c.fragment;

import android.util.Log;

import app.http.VideoAPIManager;

/**
 * Response body is ignored; a failure is only logged (under the calling fragment's tag) and never retried.
 * The active chain goes on either way.
 */
public final class ActivePingCallback implements VideoAPIManager.StringListener {

    private final String TAG;

    public ActivePingCallback(String tag) {
        TAG = tag;
    }

    @Override
    public void onStringLoaded(String response) {
    }

    @Override
    public void onStringFailed() {
        Log.e(TAG, "pingActive, onFailure");
    }
}
