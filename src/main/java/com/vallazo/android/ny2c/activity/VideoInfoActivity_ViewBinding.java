package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

import binding.ViewFinder;

/**
 * Binds the video info screen's views into the activity's fields, and clears them on unbind.
 */
public class VideoInfoActivity_ViewBinding implements Unbinder {
  public VideoInfoActivity target;

  public VideoInfoActivity_ViewBinding(VideoInfoActivity target, View source) {
    this.target = target;

    // Required view that the activity does not keep
    ViewFinder.findRequiredView(source, R.id.mainContentView, "field '_mainContentView'", LinearLayout.class);
    target._imagethumb = ViewFinder.findRequiredView(source, R.id.thumbnailImage, "field '_imagethumb'", ImageView.class);
    target._videoPreviewPlayButton = ViewFinder.findRequiredView(source, R.id.videoPreviewPlayButton, "field '_videoPreviewPlayButton'", ImageView.class);
    target._thumbFrame = ViewFinder.findRequiredView(source, R.id.thumbnailFrame, "field '_thumbFrame'", FrameLayout.class);
    target._thumbnailTitle = ViewFinder.findRequiredView(source, R.id.thumbnailTitle, "field '_thumbnailTitle'", TextView.class);
    target._thumbnailSubtitle = ViewFinder.findRequiredView(source, R.id.thumbnailSubtitle, "field '_thumbnailSubtitle'", TextView.class);
    target._thumbnailDesc = ViewFinder.findRequiredView(source, R.id.thumbnailDesc, "field '_thumbnailDesc'", TextView.class);
    target._toolbar = ViewFinder.findRequiredView(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VideoInfoActivity target = this.target;
    // Unbinding twice throws, because target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no references to its views.
    target._imagethumb = null;
    target._videoPreviewPlayButton = null;
    target._thumbFrame = null;
    target._thumbnailTitle = null;
    target._thumbnailSubtitle = null;
    target._thumbnailDesc = null;
    target._toolbar = null;
  }
}
