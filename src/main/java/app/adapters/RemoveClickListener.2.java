package app.adapters;

import android.view.View;

import app.model.ContentItem;
import playback.PlaybackHolder;
import util.LogHelper;

public final class RemoveClickListener implements View.OnClickListener {
  public final OfflineSeasonListAdapter.ViewHolder holder;
  public final ContentItem season;

  public RemoveClickListener(OfflineSeasonListAdapter.ViewHolder holder, ContentItem season) {
    this.holder = holder;
    this.season = season;
  }

  /**
   * Deletes by the title shown in the row, so that text must match the HTML-stripped name getView
   * wrote.
   */
  @Override
  public final void onClick(View v) {
    String seasonName = holder.titleView.getText().toString();
    LogHelper.logInfo("remove ", seasonName, "OfflineSeasonListViewAd");
    PlaybackHolder.downloadService.deleteSeason(seasonName, season.seriesName);
  }
}
