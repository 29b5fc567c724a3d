/*
 * Receives a loaded poster bitmap for a grid cell and shows it in the cell's poster view. It then
 * starts a SaveImageTask that writes the bitmap to the download service's poster file for the
 * item's title, with a PosterSaveLogger attached as listener.
 */
package app.adapters;

import android.graphics.Bitmap;

import app.download.SaveImageTask;
import image.BitmapTarget;
import app.model.VideoItem;
import playback.PlaybackHolder;

import java.io.File;

public final class PosterLoadCallback extends BitmapTarget {
  public final VideoGridAdapter.VideoViewHolder holder;
  public final VideoItem item;

  public PosterLoadCallback(VideoGridAdapter.VideoViewHolder holder, VideoItem item) {
    super(0);
    this.holder = holder;
    this.item = item;
  }

  @Override
  public final void onResourceReady(Object resource) {
    Bitmap bitmap = (Bitmap) resource;
    holder.posterView.setImageBitmap(bitmap);
    File outFile = PlaybackHolder.downloadService.getPosterFile(item.title);
    SaveImageTask saveTask  = new SaveImageTask(outFile, bitmap);
    // The logger is registered before start() is called, so it is in place for the task's whole
    // run.
    saveTask.listeners.add(new PosterSaveLogger(this));
    saveTask.start();
  }
}
