package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

/**
 * Success is silent; only a failed segment ping is logged.
 */
public final class LinearTvAdSegmentPingCallback implements VideoAPIManager.StringListener {

  @Override
  public void onSuccess2(String response) {

  }

  @Override
  public void onFailure2() {
    Log.e("LinearTVAdFrag", "pingSegment, onFailure");
  }
}
