/*
 * Response listener for the live TV ad click ping: a successful body is logged under the
 * LiveTVAdFrag tag, and a failure logs an error.
 */
package app.listeners2;

import android.util.Log;

import app.http.VideoAPIManager;
import util.LogHelper;

public final class LiveTVAdPingListener implements VideoAPIManager.StringListener
{
	@Override public void onStringLoaded(final String response)
	{
		LogHelper.logJoined("pingClick, response = ", response, "LiveTVAdFrag");
	}

	@Override public void onStringFailed()
	{
		Log.e("LiveTVAdFrag", "pingClick, onFailure");
	}
}
