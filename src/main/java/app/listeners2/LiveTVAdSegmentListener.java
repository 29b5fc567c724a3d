/*
 * Listener for the live TV ad segment ping: success is ignored, and only a failure is logged.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;

public final class LiveTVAdSegmentListener implements VideoAPIManager.StringListener
{
	@Override public void onStringLoaded(final String response)
	{
		return;
	}

	@Override public void onStringFailed()
	{
		Log.e("LiveTVAdFrag", "pingSegment, onFailure");
	}
}
