package app.adapters;

import android.util.Log;
import android.view.View;

import app.model.ContentItem;

import playback.PlaybackHolder;
import util.LogHelper;

/**
 * Removes the stored series for the item's name, or, when built for a season row, the season named
 * in that row. The adapter's list is not changed here.
 */
public final class RemoveClickListener implements View.OnClickListener {
	public final ContentItem item;
	public final OfflineSeasonListAdapter.ViewHolder holder;

	public RemoveClickListener(ContentItem item) {
		this.item = item;
		this.holder = null;
	}

	public RemoveClickListener(OfflineSeasonListAdapter.ViewHolder holder, ContentItem season) {
		this.holder = holder;
		this.item = season;
	}

	@Override
	public final void onClick(View v) {
		if (holder != null) {
			// Deletes by the title shown in the row, so that text must match the HTML-stripped name
			// getView wrote.
			String seasonName = holder.titleView.getText().toString();
			LogHelper.logInfo("remove ", seasonName, "OfflineSeasonListViewAd");
			PlaybackHolder.downloadService.deleteSeason(seasonName, item.seriesName);
			return;
		}
		Log.w("GalleriesGridViewAdap", "remove " + item.name);
		PlaybackHolder.downloadService.deleteSeries(item.name);
	}
}
