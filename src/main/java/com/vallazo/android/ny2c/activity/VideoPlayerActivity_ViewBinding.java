/*
 * Connects the five views of the player layout to fields of a VideoPlayerActivity, then releases
 * them again. The constructor looks each view up by id and type, and unbind clears the same five
 * fields and may be called only once.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.VideoViewCustom;

import butterknife.internal.Utils;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  public VideoPlayerActivity target;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class, so a layout without video_view fails right here.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoViewCustom.class);
    target._closeButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field '_closeButton'", ImageView.class);
    target._videoInfoButton = Utils.findRequiredViewAsType(source, R.id.videoInfoButton, "field '_videoInfoButton'", ImageView.class);
    target._videoTitle = Utils.findRequiredViewAsType(source, R.id.videoTitle, "field '_videoTitle'", TextView.class);
    target._topControlBar = Utils.findRequiredViewAsType(source, R.id.topControlBar, "field '_topControlBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity's view references null once it is unbound.
    target.mVideoView = null;
    target._closeButton = null;
    target._videoInfoButton = null;
    target._videoTitle = null;
    target._topControlBar = null;
  }
}
