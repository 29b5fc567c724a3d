package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.vallazo.android.ny2c.activity.VideoPlayerActivity;

/**
 * Hides the top control bar with the given animation.
 */
public final class HideTopBarRunnable implements Runnable {
   public final VideoPlayerActivity activity;
   public final Animation animation;

   public HideTopBarRunnable(VideoPlayerActivity activity, Animation animation) {
      this.activity = activity;
      this.animation = animation;
   }

   @Override
   public final void run() {
      VideoPlayerActivity player = this.activity;
      Animation hideAnimation = this.animation;
      // The bar is set INVISIBLE right after the animation starts. A view with a running
      // animation still draws it, and the bar keeps its layout space afterwards.
      player._topControlBar.startAnimation(hideAnimation);
      player._topControlBar.setVisibility(View.INVISIBLE);
   }
}
