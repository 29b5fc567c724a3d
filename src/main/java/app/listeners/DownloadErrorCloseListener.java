/*
 * Dialog button handler that only logs that close was chosen and takes no other action.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

public final class DownloadErrorCloseListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.i("AudioPlayerActivity", "showDownloadErrorOptionDialog, close");
   }
}
