/*
 * Binds the toolbar and image view that SeasonActivity declares with @BindView, and also requires
 * the layout to contain a LinearLayout with id linearLayout. unbind clears the two stored fields
 * and the target, and calling it twice throws IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

public class SeasonActivity_ViewBinding implements Unbinder {
  public SeasonActivity target;

  public SeasonActivity_ViewBinding(SeasonActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    // looked up only to verify that the view exists
    Utils.findRequiredViewAsType(source, R.id.linearLayout, "field '_linearLayout'", LinearLayout.class);
    // This view must be present, because SeasonActivity registers its layout listener on it in
    // onCreate.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_display, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SeasonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target.imageView = null;
  }
}
