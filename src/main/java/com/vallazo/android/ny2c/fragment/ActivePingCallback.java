package com.vallazo.android.ny2c.fragment;

import android.util.Log;

import app.http.VideoAPIManager;

/**
 * Response body is ignored; a failure is only logged and never retried.
 */
public final class ActivePingCallback implements VideoAPIManager.StringListener {

    private static final String TAG = "LinearTVAdFrag";

    @Override
    public void onSuccess2(String response) {
    }

    @Override
    public void onFailure2() {
        Log.e(TAG, "pingActive, onFailure");
    }
}
