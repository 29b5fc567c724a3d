/*
 * Image-load target that shows a loaded poster in the given ImageView.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import image.BitmapTarget;

public final class PosterImageCallback extends BitmapTarget {
    public final ImageView imageView;

    public PosterImageCallback(ImageView imageView) {
        super(0);
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Object resource) {
        // The resource must be a Bitmap, or this cast throws ClassCastException.
        Bitmap poster = (Bitmap) resource;
        imageView.setImageBitmap(poster);
    }
}
