/*
 * Glide target for a grid cell's poster. When loaded, the bitmap goes into the holder's poster
 * view, and a SaveImageTask writes it to the download service's poster file for the item's name.
 * PosterSaveCallback logs a failed save.
 */
package app.adapters;

import android.graphics.Bitmap;

import app.download.SaveImageTask;

import app.model.ContentItem;

import image.BitmapTarget;

import playback.PlaybackHolder;

import java.io.File;

public final class PosterLoadTarget extends BitmapTarget {
	public final GalleriesGridAdapter.GalleryGridViewHolder holder;
	public final ContentItem item;

	public PosterLoadTarget(GalleriesGridAdapter.GalleryGridViewHolder holder, ContentItem item) {
		super(0);
		this.holder = holder;
		this.item = item;
	}

	@Override
	public final void onResourceReady(Object loadedResource) {
		Bitmap poster = (Bitmap) loadedResource;
		holder.posterView.setImageBitmap(poster);

		File file = PlaybackHolder.downloadService.getPosterFile(item.name);
		SaveImageTask posterSaveTask = new SaveImageTask(file, poster);
		posterSaveTask.listeners.add(new PosterSaveCallback(this));
		posterSaveTask.start();
	}
}
