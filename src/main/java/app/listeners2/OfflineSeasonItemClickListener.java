/*
 * Handles taps in the offline season list. The tapped season is played only if its download has
 * finished, by starting the downloads player screen with the series and season identifiers.
 * Otherwise the tap is only logged.
 */
package app.listeners2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.model.ContentItem;
import com.vallazo.android.ny2c.activity.MyDownloadsPlayerActivity;
import com.vallazo.android.ny2c.fragment.OfflineSeasonListFragment;
import playback.PlaybackHolder;

public final class OfflineSeasonItemClickListener implements AdapterView.OnItemClickListener {
    public final OfflineSeasonListFragment fragment;

    public OfflineSeasonItemClickListener(OfflineSeasonListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold ContentItem objects, or this cast throws ClassCastException.
        ContentItem seasonItem = (ContentItem) parent.getItemAtPosition(position);
        Log.i("OfflineSeasonListFrag", "onItemClick " + seasonItem.name);

        // Completion is checked by season name and series name together. For example, an item with
        // name "S1" and seriesName "Show" opens the player with gallerycd "Show" and seasoncd
        // "S1".
        if (PlaybackHolder.downloadService.isDownloadComplete(seasonItem.name, seasonItem.seriesName)) {
            Intent downloadPlayerIntent = new Intent(fragment.activity, MyDownloadsPlayerActivity.class);
            downloadPlayerIntent.putExtra("gallerycd", seasonItem.seriesName);
            downloadPlayerIntent.putExtra("seasoncd", seasonItem.name);
            fragment.startActivity(downloadPlayerIntent);
        } else {
            Log.i("OfflineSeasonListFrag", "onItemClick hasSeasonDownloadSucceeded = false");
        }
    }
}
