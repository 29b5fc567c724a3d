/*
 * Fills the fragment's view fields from its inflated layout by id. The constructor looks up each
 * required view through ButterKnife's Utils, which fails when a view is missing or has the wrong
 * type. unbind nulls the same fields and clears target, so a second call throws.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class LiveTVPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses its null state to detect a repeated
   * call.
   */
  public LiveTVPlayerFragment target;

  public LiveTVPlayerFragment_ViewBinding(LiveTVPlayerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error message.
    target._exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer, "field '_exoPlayerView'", PlayerView.class);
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
    LiveTVPlayerFragment target = this.target;
    // A second unbind is rejected instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields assigned in the constructor are cleared, so the fragment keeps no reference
    // to these views after unbinding.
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
