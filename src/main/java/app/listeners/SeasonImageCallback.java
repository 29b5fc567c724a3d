/*
 * Receives a loaded image and sets it on SeasonActivity's imageView. The resource is cast to
 * Bitmap, so a resource of any other type throws ClassCastException.
 */
package app.listeners;

import android.graphics.Bitmap;

import image.BitmapTarget;

import com.vallazo.android.ny2c.activity.SeasonActivity;

public final class SeasonImageCallback extends BitmapTarget {
    public final SeasonActivity activity;

    public SeasonImageCallback(SeasonActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final void onResourceReady(Object resource) {
        Bitmap bm = (Bitmap) resource;
        this.activity.imageView.setImageBitmap(bm);
    }
}
