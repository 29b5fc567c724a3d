/*
 * Handles a tap on a season row's repeat icon by logging the season name, which it reads from the
 * row's title view at click time.
 */
package app.adapters;

import android.view.View;

import app.model.ContentItem;
import util.LogHelper;

public final class RecoverClickListener implements View.OnClickListener {
  public final OfflineSeasonListAdapter.ViewHolder holder;
  public final ContentItem season;

  public RecoverClickListener(OfflineSeasonListAdapter.ViewHolder holder, ContentItem season) {
    this.holder = holder;
    this.season = season;
  }

  @Override
  public final void onClick(View v) {
    // getView replaces this listener on every bind, so the title text read here matches the season
    // the row currently shows.
    String seasonName = holder.titleView.getText().toString();
    LogHelper.logInfo("recover ", seasonName, "OfflineSeasonListViewAd");
  }
}
