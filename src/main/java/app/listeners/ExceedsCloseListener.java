/*
 * Close handler for the dialog shown when the limit is exceeded: it logs the choice and finishes
 * the audio player activity it was built with.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.activity.AudioPlayerActivity;

public final class ExceedsCloseListener implements DialogInterface.OnClickListener {
   public final AudioPlayerActivity activity;

   public ExceedsCloseListener(AudioPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.i("AudioPlayerActivity", "exceeds=true close");
      this.activity.finish();
   }
}
