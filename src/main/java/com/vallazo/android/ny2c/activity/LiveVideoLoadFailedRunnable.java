/*
 * Runnable that reports a failed live-broadcast load: it logs the error's message under the
 * WebviewActivity tag and shows a short toast, using the owner's parent webviewActivity as the
 * context.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import util.LogHelper;

public final class LiveVideoLoadFailedRunnable implements Runnable {

    public final LiveVideoLoadHandler owner;
    public final Error error;

    public LiveVideoLoadFailedRunnable(LiveVideoLoadHandler owner, Error error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // The error must not be null here, since its message is read without a check.
        Log.e("WebviewActivity", LogHelper.builder("loadLiveVideo onFailure, message = ").append(error.getMessage()).toString());
        Toast.makeText(owner.parent.webviewActivity, "Unable to load live broadcast, please try again later.", Toast.LENGTH_SHORT).show();
    }
}
