/*
 * Close handler for the insufficient-space dialog on the audio player: it logs the choice and
 * finishes the activity passed to the constructor, so the user leaves the player.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.vallazo.android.ny2c.activity.AudioPlayerActivity;

public final class InsufficientSpaceDialogListener implements DialogInterface.OnClickListener {
   public final AudioPlayerActivity activity;

   public InsufficientSpaceDialogListener(AudioPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.i("AudioPlayerActivity", "showInsufficientSpaceErrorOptionDialog, close");
      this.activity.finish();
   }
}
