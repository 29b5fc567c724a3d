/*
 * Listens to a poster SaveImageTask: a successful save is ignored, and a failed one is logged with
 * the title of the item that the PosterLoadCallback loaded.
 */
package app.adapters;

import android.util.Log;

import app.download.SaveImageTask;
import util.LogHelper;

public final class PosterSaveLogger implements SaveImageTask.SaveImageListener {
  public final PosterLoadCallback target;

  public PosterSaveLogger(PosterLoadCallback target) {
    this.target = target;
  }

  @Override
  public final void onSaved() {

  }

  @Override
  public final void onSaveFailed() {
    Log.e("VideosGridViewAdap", LogHelper.startMessage("Unable to save poster for series ").append(target.item.title).toString());
  }
}
