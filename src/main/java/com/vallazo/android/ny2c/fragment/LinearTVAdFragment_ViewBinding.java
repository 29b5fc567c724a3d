/*
 * Binds the views of LinearTVAdFragment's layout to that fragment's fields and releases them
 * again. The constructor looks up each required id under the given root view and stores the typed
 * view in the matching field of target. unbind() later sets those same fields to null. The target
 * reference is the only state the two share: the constructor sets it and unbind() clears it, so a
 * binding can be released only once.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import butterknife.internal.Utils;

public class LinearTVAdFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), and null afterwards; unbind() uses that null to
   * detect a second call.
   */
  public LinearTVAdFragment target;

  public LinearTVAdFragment_ViewBinding(LinearTVAdFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from source or the view has another
    // class, and the quoted text names the field in that error. For example, a layout without
    // R.id.image_display fails here, before any later field is assigned.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_display, "field 'imageView'", ImageView.class);
    target.progressSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'progressSpinner'", ProgressBar.class);
    target.seriesTitleTextView = Utils.findRequiredViewAsType(source, R.id.seriesTitle, "field 'seriesTitleTextView'", TextView.class);
    target.contentTitleTextView = Utils.findRequiredViewAsType(source, R.id.contentTitle, "field 'contentTitleTextView'", TextView.class);
    target.statusTitleTextView = Utils.findRequiredViewAsType(source, R.id.statusTitle, "field 'statusTitleTextView'", TextView.class);
    target.playButtonTextView = Utils.findRequiredViewAsType(source, R.id.playButtonLabel, "field 'playButtonTextView'", TextView.class);
    target.overlayLayout = Utils.findRequiredViewAsType(source, R.id.overlayLayout, "field 'overlayLayout'", LinearLayout.class);

    // The player ids from here on are the same set that LinearTVButtonFragment_ViewBinding binds,
    // but this class also stores exo_video_title in _exoVideoTitle.
    target._exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer, "field '_exoPlayerView'", PlayerView.class);
    // required views without a field are only looked up to check that they exist
    Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field '_exoFullscreenIcon'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_exit_icon, "field '_exoFullscreenExitIcon'", ImageView.class);
    target._exoFullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_button, "field '_exoFullscreenButton'", FrameLayout.class);
    target._mainMediaFrame = Utils.findRequiredViewAsType(source, R.id.main_media_frame, "field '_mainMediaFrame'", FrameLayout.class);
    Utils.findRequiredViewAsType(source, R.id.exo_controller, "field '_exoControlView'", PlayerControlView.class);
    target._exoTopControlbar = Utils.findRequiredViewAsType(source, R.id.exo_top_controlbar, "field '_exoTopControlbar'", LinearLayout.class);
    target._exoExitIcon = Utils.findRequiredViewAsType(source, R.id.exo_exit_icon, "field '_exoExitIcon'", TextView.class);
    target._exoVideoTitle = Utils.findRequiredViewAsType(source, R.id.exo_video_title, "field '_exoVideoTitle'", TextView.class);
    Utils.findRequiredViewAsType(source, R.id.exo_ffwd, "field '_exoFfwdButton'", ImageButton.class);
    target._exoProgressBar = Utils.findRequiredViewAsType(source, R.id.exo_progress, "field '_exoProgressBar'", DefaultTimeBar.class);
    target._exoPositionTextView = Utils.findRequiredViewAsType(source, R.id.exo_position, "field '_exoPositionTextView'", TextView.class);
    target._exoDurationTextView = Utils.findRequiredViewAsType(source, R.id.exo_duration, "field '_exoDurationTextView'", TextView.class);
    target._exoButtons = Utils.findRequiredViewAsType(source, R.id.exo_buttons, "field '_exoButtons'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading into a local lets this.target be cleared first, and the views are then released
    // through the local.
    LinearTVAdFragment target = this.target;
    // The first call sets this.target to null, so any later call ends here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields assigned in the constructor are cleared; ids that were only checked hold no
    // reference to release.
    target.imageView = null;
    target.progressSpinner = null;
    target.seriesTitleTextView = null;
    target.contentTitleTextView = null;
    target.statusTitleTextView = null;
    target.playButtonTextView = null;
    target.overlayLayout = null;

    target._exoPlayerView = null;
    target._exoFullscreenButton = null;
    target._mainMediaFrame = null;
    target._exoTopControlbar = null;
    target._exoExitIcon = null;
    target._exoVideoTitle = null;
    target._exoProgressBar = null;
    target._exoPositionTextView = null;
    target._exoDurationTextView = null;
    target._exoButtons = null;
  }
}
