/*
 * Logs the result of the linear TV ad click ping: the response text on success, and a fixed error
 * line on failure.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class LinearTvAdPingCallback implements VideoAPIManager.StringListener {

  @Override
  public void onStringLoaded(String response) {
    Log.w("LinearTVAdFrag", "pingClick, response = " + response);
  }

  @Override
  public void onStringFailed() {
    Log.e("LinearTVAdFrag", "pingClick, onFailure");
  }
}
