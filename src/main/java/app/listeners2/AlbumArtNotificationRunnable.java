/*
 * Carries one bitmap and, when run, makes it the album art of the shared
 * PlaybackHolder.playbackService; LiveTVAdAlbumArtCallback posts it to the UI thread.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.util.Log;

import playback.PlaybackHolder;

public final class AlbumArtNotificationRunnable implements Runnable
{
	private final Bitmap bitmap;

	public AlbumArtNotificationRunnable(final Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		Log.i("LiveTVAdFrag", "setupAlbumArtForNotifications onFetched, setAlbumArt");
		PlaybackHolder.playbackService.albumArt = bitmap;
	}
}
