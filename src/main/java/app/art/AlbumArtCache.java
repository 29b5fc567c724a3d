/*
 * Keeps decoded album art in memory as a pair of bitmaps per key: a large copy scaled by
 * BitmapScaler toward 800x480, and a small copy scaled from that toward 128x128. The pairs live in
 * a byte-bounded LRU cache, shared through the static instance. On a hit, fetch hands the cached
 * large bitmap straight to the callback. On a miss, it issues an HTTP GET for the key, with a file
 * handler and a load task attached. A wrapping callback then stores the result with put and passes
 * the cached large copy on, or logs and forwards the error.
 */
package app.art;

import android.graphics.Bitmap;
import android.util.Log;

import app.http.CustomHttpClient;
import app.http.VideoAPIManager;

import java.io.File;

public final class AlbumArtCache {

    public static final AlbumArtCache INSTANCE = new AlbumArtCache();

    public final BitmapLruCache cache;

    /**
     * The limit is in bytes, because BitmapLruCache.sizeOf counts bitmap bytes. With a 32 MiB
     * heap, a quarter is 8 MiB, so that wins over 12 MiB; the inner min keeps the int cast from
     * overflowing on very large heaps.
     */
    public AlbumArtCache() {
        // at most 12 MiB, and never more than a quarter of the heap
        final int maxSize = Math.min(
                12582912,
                (int) Math.min(
                        Integer.MAX_VALUE,
                        Runtime.getRuntime().maxMemory() / 4
                ));

        this.cache = new BitmapLruCache(maxSize);
    }

    public final Bitmap getBitmap(String key) {
        if (key == null)
            return null;

        // Returns only the large bitmap of the pair, and null on a miss.
        final Bitmap[] bitmaps = (Bitmap[]) cache.get(key);
        return (bitmaps != null) ? bitmaps[0] : null;
    }

    public final void put(String key, Bitmap bitmap) {
        final Bitmap largeBitmap = BitmapScaler.scale(bitmap, 800, 480);
        // The small copy is scaled from the already scaled large copy, not from the caller's
        // bitmap.
        final Bitmap smallBitmap = BitmapScaler.scale(largeBitmap, 128, 128);
        final Bitmap[] bitmaps = new Bitmap[] {largeBitmap, smallBitmap};

        // Replaces any pair already stored under this key and may evict the least recently used
        // entries to stay under the byte limit.
        cache.put(key, bitmaps);
    }

    public final void fetch(String key, String filePath, AlbumArtCallback callback) {
        final Bitmap[] bitmaps = (Bitmap[]) cache.get(key);

        if (bitmaps != null) {
            Log.d("AlbumArtCache", "fetch: album art is in cache, using it " + key);

            final Bitmap largeArt = bitmaps[0];
            final Bitmap smallArt = bitmaps[1];

            // Only the large art is delivered to the caller on a hit.
            callback.onLoaded(key, largeArt);
        } else {
            Log.d("AlbumArtCache", "fetch: starting asynctask to fetch " + key);
            Log.d("AlbumArtCache", "fetch: filePath is " + filePath);

            final File file = new File(filePath);

            AlbumArtCallback localCallback = new AlbumArtCallback() {
                @Override
                public void onLoaded(String url, Bitmap scaledBitmap) {
                    // Cache the loaded artwork, then hand the cached copy to the caller
                    put(url, scaledBitmap);
                    // Reads back from the cache, so the caller receives the scaled large copy
                    // rather than the raw loaded bitmap.
                    callback.onLoaded(url, getBitmap(url));
                }

                /**
                 * Called when loading the artwork fails.
                 * @param e the exception that happened
                 */
                @Override
                public void onError(IllegalArgumentException e) {
                    Log.e("AlbumArtCache", "onError:" + e.getMessage());
                    callback.onError(e);
                }
            };

            VideoAPIManager.AlbumArtFileHandler albumArtFileHandler =
                    new VideoAPIManager.AlbumArtFileHandler(file);
            albumArtFileHandler.callback = new AlbumArtLoadTask(filePath, key, this, localCallback);
            // The cache key doubles as the request URL.
            CustomHttpClient.getClient().get(key, albumArtFileHandler);
        }
    }

    public static abstract class AlbumArtCallback {
        public abstract void onLoaded(final String key, final Bitmap bitmap);
        public abstract void onError(final IllegalArgumentException iae);
    }
}
