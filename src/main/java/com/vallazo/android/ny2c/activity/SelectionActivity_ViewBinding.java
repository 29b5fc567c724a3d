/*
 * Binds SelectionActivity's toolbar and bottom navigation from the given view, and requires the
 * layout to also contain topLogoView and logoTitleView of the stated types. unbind clears the two
 * stored fields and the target, and a second call throws IllegalStateException because target is
 * already null.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class SelectionActivity_ViewBinding implements Unbinder {
  public SelectionActivity target;

  public SelectionActivity_ViewBinding(SelectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when an id is missing or
    // the view has another type.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    // looked up only to verify that the views exist
    Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._bottomToolbar = null;
  }
}
