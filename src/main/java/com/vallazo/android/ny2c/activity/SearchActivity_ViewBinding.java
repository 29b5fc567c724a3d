/*
 * Binds SearchActivity's search field and bottom navigation from the given view. unbind nulls both
 * fields and drops the target, and a second unbind throws IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type.
    target._searchText = Utils.findRequiredViewAsType(source, R.id.input_search, "field '_searchText'", EditText.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._searchText = null;
    target._bottomToolbar = null;
  }
}
