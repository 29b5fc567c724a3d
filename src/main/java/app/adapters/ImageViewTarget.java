/*
 * Used by ImageSlideAdapter for each page. The loaded resource is cast to Bitmap, so the request
 * must be made with asBitmap.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import image.BitmapTarget;

/**
 * Shows a loaded bitmap in the given ImageView.
 */
public final class ImageViewTarget extends BitmapTarget {
	public final ImageView imageView;

	public ImageViewTarget(ImageView imageView) {
		super(0);
		this.imageView = imageView;
	}

	@Override
	public final void onResourceReady(Object loadedResource) {
		Bitmap loadedBitmap = (Bitmap) loadedResource;
		imageView.setImageBitmap(loadedBitmap);
	}
}
