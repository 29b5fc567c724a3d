package com.vallazo.android.ny2c.fragment;

import android.util.Log;

import app.http.VideoAPIManager;

/**
 * The response body is ignored and failures are only logged. The active chain goes on either way.
 */
final class ActivePingCallback implements VideoAPIManager.StringListener {

    @Override
    public void onSuccess2(String rawString) {
    }

    @Override
    public void onFailure2() {
        Log.e("LiveTVAdFrag", "pingActive, onFailure");
    }
}
