/*
 * Binds SelectionIndexActivity's toolbar, bottom navigation and progress spinner from the given
 * view, and requires topLogoView, logoTitleView and a ScrollViewCustom with id scrollView to be
 * present too. unbind clears the three stored fields and the target, and throws
 * IllegalStateException if called again.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.ScrollViewCustom;

public class SelectionIndexActivity_ViewBinding implements Unbinder {
  public SelectionIndexActivity target;

  public SelectionIndexActivity_ViewBinding(SelectionIndexActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    // looked up only to verify that the views exist
    Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
    // The spinner must be bound, since SelectionIndexActivity makes it visible before its request.
    target.progressSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'progressSpinner'", ProgressBar.class);
    // Checked for presence only; the lookup fails if the view with this id is not a
    // ScrollViewCustom.
    Utils.findRequiredViewAsType(source, R.id.scrollView, "field '_scrollView'", ScrollViewCustom.class);
  }

  @Override
  public void unbind() {
    SelectionIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._bottomToolbar = null;
    target.progressSpinner = null;
  }
}
