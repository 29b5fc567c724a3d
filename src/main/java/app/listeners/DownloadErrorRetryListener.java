/*
 * Retry handler for a failed download on the audio player screen. It deletes the season's stored
 * download, clears the favorite flag on each track that has it and refreshes those rows, puts both
 * players back to their not-downloaded state, and then starts the download again.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import app.model.VideoItem;
import com.vallazo.android.ny2c.activity.AudioPlayerActivity;
import playback.PlaybackHolder;

import java.util.Iterator;

public final class DownloadErrorRetryListener implements DialogInterface.OnClickListener {
   public final AudioPlayerActivity activity;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.i("AudioPlayerActivity", "showDownloadErrorOptionDialog, try again");
      AudioPlayerActivity player = this.activity;
      Log.i("AudioPlayerActivity", "retryDownload");
      PlaybackHolder.downloadService.deleteSeason(player.season.name, player.series.name);
      Iterator<VideoItem> iterator = player.tracks.iterator();

      // index counts every track, flagged or not, so it matches the track's position in the list
      // fragment.
      int index;
      VideoItem item;
      // Clear the flag on every flagged item and update its row
      for(index = 0; iterator.hasNext(); ++index) {
         item = iterator.next();
         if(item.favorite) {
            item.favorite = Boolean.FALSE;
            player.audioListFragment.setAudioTrack(index, item);
         }
      }

      player.audioPlayerFragment.showNotDownloaded();
      player.videoPlayerFragment.showNotDownloadedButton();
      // The download restarts only after the rows and both players have been reset.
      player.download(null);
   }

   public DownloadErrorRetryListener(AudioPlayerActivity activity) {
      this.activity = activity;
   }
}
