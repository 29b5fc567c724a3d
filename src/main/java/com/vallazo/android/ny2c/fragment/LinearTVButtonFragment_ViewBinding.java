/*
 * Binds the views of LinearTVButtonFragment's layout to that fragment's fields and clears them in
 * unbind(). The constructor checks that every required id exists with the expected class but
 * stores only the nine views the fragment has fields for. unbind() sets those nine fields and the
 * target reference to null, so a second call throws IllegalStateException.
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

public class LinearTVButtonFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the binding as released.
   */
  public LinearTVButtonFragment target;

  public LinearTVButtonFragment_ViewBinding(LinearTVButtonFragment target, View source) {
    this.target = target;

    // required views without a field are only looked up to check that they exist
    Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'progressSpinner'", ProgressBar.class);
    Utils.findRequiredViewAsType(source, R.id.playButtonLabel, "field 'playButtonTextView'", TextView.class);
    Utils.findRequiredViewAsType(source, R.id.overlayLayout, "field 'overlayLayout'", LinearLayout.class);

    // Each lookup throws if the id is missing from source or belongs to a view of another class.
    // For example, a layout without R.id.exoplayer fails when onCreateView() calls
    // ButterKnife.bind().
    target._exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer, "field '_exoPlayerView'", PlayerView.class);
    Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field '_exoFullscreenIcon'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_exit_icon, "field '_exoFullscreenExitIcon'", ImageView.class);
    target._exoFullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_button, "field '_exoFullscreenButton'", FrameLayout.class);
    target._mainMediaFrame = Utils.findRequiredViewAsType(source, R.id.main_media_frame, "field '_mainMediaFrame'", FrameLayout.class);
    Utils.findRequiredViewAsType(source, R.id.exo_controller, "field '_exoControlView'", PlayerControlView.class);
    target._exoTopControlbar = Utils.findRequiredViewAsType(source, R.id.exo_top_controlbar, "field '_exoTopControlbar'", LinearLayout.class);
    target._exoExitIcon = Utils.findRequiredViewAsType(source, R.id.exo_exit_icon, "field '_exoExitIcon'", TextView.class);
    // The title view is only checked here, while LinearTVAdFragment_ViewBinding stores the same id
    // in _exoVideoTitle.
    Utils.findRequiredViewAsType(source, R.id.exo_video_title, "field '_exoVideoTitle'", TextView.class);
    Utils.findRequiredViewAsType(source, R.id.exo_ffwd, "field '_exoFfwdButton'", ImageButton.class);
    target._exoProgressBar = Utils.findRequiredViewAsType(source, R.id.exo_progress, "field '_exoProgressBar'", DefaultTimeBar.class);
    target._exoPositionTextView = Utils.findRequiredViewAsType(source, R.id.exo_position, "field '_exoPositionTextView'", TextView.class);
    target._exoDurationTextView = Utils.findRequiredViewAsType(source, R.id.exo_duration, "field '_exoDurationTextView'", TextView.class);
    target._exoButtons = Utils.findRequiredViewAsType(source, R.id.exo_buttons, "field '_exoButtons'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LinearTVButtonFragment target = this.target;
    // The first call sets this.target to null, so this check allows unbinding only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are exactly the nine fields the constructor assigned, so after this call the fragment
    // holds no reference to the views of its destroyed layout.
    target._exoPlayerView = null;
    target._exoFullscreenButton = null;
    target._mainMediaFrame = null;
    target._exoTopControlbar = null;
    target._exoExitIcon = null;
    target._exoProgressBar = null;
    target._exoPositionTextView = null;
    target._exoDurationTextView = null;
    target._exoButtons = null;
  }
}
