/*
 * Runnable posted to the UI thread that stores a fetched bitmap as the album art of the shared
 * playback service in PlaybackHolder.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.util.Log;

import playback.PlaybackHolder;

public final class LinearTvAdAlbumArtUpdater implements Runnable {
    public final Bitmap bitmap;

    public LinearTvAdAlbumArtUpdater(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Log.i("LinearTVAdFrag", "setupAlbumArtForNotifications onFetched, setAlbumArt");
        PlaybackHolder.playbackService.albumArt = bitmap;
    }
}
