/*
 * Glide target belonging to one audio list row; each loaded bitmap replaces the image in that
 * row's thumbnail view.
 */
package app.adapters;

import android.graphics.Bitmap;

import image.BitmapTarget;

public final class ThumbnailTarget extends BitmapTarget {
	public final AudioListAdapter.AudioListViewHolder holder;

	public ThumbnailTarget(AudioListAdapter.AudioListViewHolder holder) {
		super(0);
		this.holder = holder;
	}

	@Override
	public final void onResourceReady(Object loadedResource) {
		Bitmap poster = (Bitmap) loadedResource;
		holder.thumbnailView.setImageBitmap(poster);
	}
}
