package app.art;

import android.graphics.Bitmap;

/**
 * Scales bitmaps down to fit a box.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Scales src to fit inside maxWidth x maxHeight, keeping its aspect ratio. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap scale(Bitmap src, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
        if (ratio >= 1f) {
            return src;
        }
        int width = Math.max(1, Math.round(src.getWidth() * ratio));
        int height = Math.max(1, Math.round(src.getHeight() * ratio));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
