/*
 * An LRU cache whose entries are two-bitmap arrays, weighted by their pixel memory.
 */
package app.art;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Sums the byte counts of both bitmaps, so each value must be an array with two non-null
     * bitmaps; for example, 100000 + 20000 bytes weigh 120000.
     */
    @Override
    public final int sizeOf(Object keyObj, Object valuesObj) {
        final String key = (String) keyObj;
        final Bitmap[] value = (Bitmap[]) valuesObj;
        final Bitmap maxImage = value[0];
        final Bitmap smallImage = value[1];

        return maxImage.getByteCount() + smallImage.getByteCount();
    }

}
