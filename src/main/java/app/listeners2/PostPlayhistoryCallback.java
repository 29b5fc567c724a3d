/*
 * Logs the outcome of a play-history post. A success logs the server's response text at warning
 * level, and a failure logs a fixed error line.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class PostPlayhistoryCallback implements VideoAPIManager.StringListener {

    @Override
    public void onStringLoaded(String response) {
        Log.w("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener postPlayhistory " + response);
    }

    @Override
    public void onStringFailed() {
        Log.e("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener postPlayhistory onFailure");
    }
}
