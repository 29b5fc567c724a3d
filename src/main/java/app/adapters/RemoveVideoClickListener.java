/*
 * Handles a tap on a grid cell's remove button by asking the shared download service to delete the
 * series named by the item's title.
 */
package app.adapters;

import android.view.View;

import app.model.VideoItem;
import playback.PlaybackHolder;
import util.LogHelper;

public final class RemoveVideoClickListener implements View.OnClickListener {
  public final VideoItem item;

  public RemoveVideoClickListener(VideoItem item) {
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    String seriesName = item.title;
    LogHelper.logInfo("remove ", seriesName, "VideosGridViewAdap");
    PlaybackHolder.downloadService.deleteSeries(seriesName);
  }
}
