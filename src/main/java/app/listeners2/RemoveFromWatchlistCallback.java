/*
 * Logs the outcome of a remove-from-watchlist request. A success logs the server's response text
 * at warning level, and a failure logs a fixed error line.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class RemoveFromWatchlistCallback implements VideoAPIManager.StringListener {

    @Override
    public void onStringLoaded(String response) {
        Log.w("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener removeFromWatchlist " + response);
    }

    @Override
    public void onStringFailed() {
        Log.e("PlayerActionsFragment", "VideoAPIManager.StringLoaderListener removeFromWatchlist onFailure");
    }
}
