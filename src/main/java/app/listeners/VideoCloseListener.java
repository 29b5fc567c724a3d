/*
 * Dialog click handler that finishes the video player activity given to its constructor, whatever
 * button index is passed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.vallazo.android.ny2c.activity.VideoPlayerActivity;

public final class VideoCloseListener implements DialogInterface.OnClickListener {
   public final VideoPlayerActivity activity;

   public VideoCloseListener(VideoPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
