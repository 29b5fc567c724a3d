/*
 * Logs the result of the live TV click ping: the response text on success, and a fixed error line
 * on failure.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class LiveTvPingClickCallback implements VideoAPIManager.StringListener {

  @Override
  public void onStringLoaded(String response) {
    Log.w("LiveTVPlayerFrag", "pingClick, response = " + response);
  }

  @Override
  public void onStringFailed() {
    Log.e("LiveTVPlayerFrag", "pingClick, onFailure");
  }
}
