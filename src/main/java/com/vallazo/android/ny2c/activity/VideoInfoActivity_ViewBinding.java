/*
 * Connects the views of the video details layout to fields of a VideoInfoActivity, then releases
 * them again. The constructor looks up eight views by id but stores only seven; the main content
 * view is looked up just so that its absence makes the binding fail. unbind clears the seven
 * stored fields and may be called once.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class VideoInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which makes a repeated unbind throw.
   */
  public VideoInfoActivity target;

  public VideoInfoActivity_ViewBinding(VideoInfoActivity target, View source) {
    this.target = target;

    // Required view that the activity does not keep
    Utils.findRequiredViewAsType(source, R.id.mainContentView, "field '_mainContentView'", LinearLayout.class);
    // Each lookup finds the view under source by id and casts it to the given class, throwing when
    // the id is missing or the type differs. The quoted name only labels that error.
    target._imagethumb = Utils.findRequiredViewAsType(source, R.id.thumbnailImage, "field '_imagethumb'", ImageView.class);
    target._videoPreviewPlayButton = Utils.findRequiredViewAsType(source, R.id.videoPreviewPlayButton, "field '_videoPreviewPlayButton'", ImageView.class);
    target._thumbFrame = Utils.findRequiredViewAsType(source, R.id.thumbnailFrame, "field '_thumbFrame'", FrameLayout.class);
    target._thumbnailTitle = Utils.findRequiredViewAsType(source, R.id.thumbnailTitle, "field '_thumbnailTitle'", TextView.class);
    target._thumbnailSubtitle = Utils.findRequiredViewAsType(source, R.id.thumbnailSubtitle, "field '_thumbnailSubtitle'", TextView.class);
    target._thumbnailDesc = Utils.findRequiredViewAsType(source, R.id.thumbnailDesc, "field '_thumbnailDesc'", TextView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VideoInfoActivity target = this.target;
    // target is read and nulled before the fields are cleared, so a second call throws rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields go back to null, so any code that runs after unbinding must not
    // use them.
    target._imagethumb = null;
    target._videoPreviewPlayButton = null;
    target._thumbFrame = null;
    target._thumbnailTitle = null;
    target._thumbnailSubtitle = null;
    target._thumbnailDesc = null;
    target._toolbar = null;
  }
}
