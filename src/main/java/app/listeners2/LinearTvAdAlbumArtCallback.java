/*
 * Receives album art loaded for the linear TV ad screen. When the result's key matches the key
 * this callback was built with, the bitmap is posted to the UI thread to be stored on the shared
 * playback service. Load errors are only logged.
 */
package app.listeners2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import app.art.AlbumArtCache;
import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;

public final class LinearTvAdAlbumArtCallback extends AlbumArtCache.AlbumArtCallback {
    public final LinearTVAdFragment fragment;
    public final String requestKey;

    public LinearTvAdAlbumArtCallback(LinearTVAdFragment fragment, String requestKey) {
        this.fragment = fragment;
        this.requestKey = requestKey;
    }

    @Override
    public void onError(IllegalArgumentException ex) {
        Log.e("LinearTVAdFrag", "setupAlbumArtForNotifications onError");
        ex.printStackTrace();
    }

    @Override
    public void onLoaded(String key, Bitmap bitmap) {
        Log.i("LinearTVAdFrag", "setupAlbumArtForNotifications onFetched");

        Activity activity = fragment.getActivity();

        // A null activity means the fragment is detached, so the bitmap is dropped.
        if (activity == null) {
            return;
        }

        // Results under other keys are ignored: with requestKey "a", a bitmap delivered for "b" is
        // never applied.
        if (key.equals(requestKey)) {
            fragment.getActivity().runOnUiThread(new LinearTvAdAlbumArtUpdater(bitmap));
        }
    }
}
