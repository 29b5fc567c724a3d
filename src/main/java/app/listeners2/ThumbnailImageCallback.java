/*
 * Image-load target that shows a loaded thumbnail in the given ImageView.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import image.BitmapTarget;

public final class ThumbnailImageCallback extends BitmapTarget {
    public final ImageView imageView;

    public ThumbnailImageCallback(ImageView imageView) {
        super(0);
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Object resource) {
        // The resource must be a Bitmap, or this cast throws ClassCastException.
        Bitmap thumbnail = (Bitmap) resource;
        imageView.setImageBitmap(thumbnail);
    }
}
