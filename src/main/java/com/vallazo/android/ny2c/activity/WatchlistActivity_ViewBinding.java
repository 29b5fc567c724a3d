/*
 * Connects the toolbar and bottom navigation of the watchlist layout to a WatchlistActivity, and
 * clears them on unbind. Two more views, a logo image and a logo title, are looked up by id only
 * so that a layout without them fails the binding; they are not stored.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class WatchlistActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  public WatchlistActivity target;

  public WatchlistActivity_ViewBinding(WatchlistActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    // Required views that the activity does not keep
    Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
    // Same check for the logo title, which must also be an AppCompatTextView.
    Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    WatchlistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two stored fields need clearing, because the logo views were never kept.
    target._toolbar = null;
    target._bottomToolbar = null;
  }
}
