/*
 * Result handler for the linear TV ad segment ping that ignores a successful response and logs
 * only failures.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class LinearTvAdSegmentPingCallback implements VideoAPIManager.StringListener {

  @Override
  public void onStringLoaded(String response) {

  }

  @Override
  public void onStringFailed() {
    Log.e("LinearTVAdFrag", "pingSegment, onFailure");
  }
}
