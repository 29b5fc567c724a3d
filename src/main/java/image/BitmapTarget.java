package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that hands a loaded Bitmap to its subclass.
 */
public abstract class BitmapTarget extends CustomTarget<Bitmap> {

    public BitmapTarget(int unused) {
        super();
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onResourceReady((Object) resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    /** Receives the loaded Bitmap. */
    protected abstract void onResourceReady(Object resource);
}
