/*
 * Keeps a VideoPlayerActivity together with a fade-in and a fade-out Animation, for use as a
 * VideoViewCustom.PlayPauseListener. The constructor takes the two animations in that order,
 * fade-in first.
 */
package app.listeners;

import android.view.animation.Animation;

import com.vallazo.android.ny2c.activity.VideoPlayerActivity;
import com.vallazo.android.ny2c.view.VideoViewCustom;

public final class TopBarAnimationListener implements VideoViewCustom.PlayPauseListener {
    public final VideoPlayerActivity activity;
    public final Animation fadeInAnimation;
    public final Animation fadeOutAnimation;

    public TopBarAnimationListener(VideoPlayerActivity activity, Animation fadeIn, Animation fadeOut) {
        this.activity = activity;
        this.fadeInAnimation = fadeIn;
        this.fadeOutAnimation = fadeOut;
    }
}
