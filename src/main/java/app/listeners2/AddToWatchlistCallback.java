/*
 * Logs the outcome of an add-to-watchlist request. A success logs the server's response text at
 * warning level, and a failure logs a fixed error line.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class AddToWatchlistCallback implements VideoAPIManager.StringListener {

    @Override
    public void onStringLoaded(String response) {
        Log.w("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener addToWatchlist " + response);
    }

    @Override
    public void onStringFailed() {
        Log.e("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener addToWatchlist onFailure");
    }
}
