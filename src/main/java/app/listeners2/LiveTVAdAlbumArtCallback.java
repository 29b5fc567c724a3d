/*
 * Receives the result of an AlbumArtCache request for the live TV ad screen. When the loaded url
 * equals the key given at construction, it hands the bitmap to AlbumArtNotificationRunnable, which
 * sets the playback album art. Errors are only logged with their stack trace.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.util.Log;

import app.art.AlbumArtCache;
import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;

public final class LiveTVAdAlbumArtCallback extends AlbumArtCache.AlbumArtCallback
{
	private final LiveTVAdFragment fragment;
	private final String requestKey;

	public LiveTVAdAlbumArtCallback(final LiveTVAdFragment fragment, final String requestKey)
	{
		this.fragment = fragment;
		this.requestKey = requestKey;
	}

	@Override
	public void onError(final IllegalArgumentException e)
	{
		Log.e("LiveTVAdFrag", "setupAlbumArtForNotifications onError");
		e.printStackTrace();
	}

	@Override
	public void onLoaded(final String url, final Bitmap bitmap)
	{
		Log.i("LiveTVAdFrag", "setupAlbumArtForNotifications onFetched");
		// When getActivity() returns null, the loaded bitmap is dropped.
		if (fragment.getActivity() == null)
		{
			return;
		}
		if (url.equals(requestKey))
		{
			// runOnUiThread makes the album art assignment happen on the UI thread, not on the
			// thread that delivered onLoaded.
			fragment.getActivity().runOnUiThread(new AlbumArtNotificationRunnable(bitmap));
		}
	}
}
