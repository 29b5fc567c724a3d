/*
 * Callback for the play-history post: a loaded response is logged with a prefix under the audio
 * player tag, and a failure logs a fixed error line with no detail.
 */
package app.listeners;

import android.util.Log;

import app.http.VideoAPIManager;
import util.LogHelper;

public final class PlayhistoryPostListener implements VideoAPIManager.StringListener {
   @Override
   public final void onStringLoaded(String response) {
      LogHelper.logConcat("VideoAPIManager.StringLoaderListener postPlayhistory ", response, "AudioPlayerActivity");
   }

   @Override
   public final void onStringFailed() {
      Log.e("AudioPlayerActivity", "VideoAPIManager.StringLoaderListener postPlayhistory onFailure");
   }
}
