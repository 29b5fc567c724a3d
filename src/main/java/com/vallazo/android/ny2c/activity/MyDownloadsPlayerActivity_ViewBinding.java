/*
 * Looks up the view with id toolbar under the given root and assigns it to the activity's
 * _toolbar, failing if it is absent or not a Toolbar; unbind clears the field, and a second unbind
 * throws IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class MyDownloadsPlayerActivity_ViewBinding implements Unbinder {
  public MyDownloadsPlayerActivity target;

  public MyDownloadsPlayerActivity_ViewBinding(MyDownloadsPlayerActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public final void unbind() {
    MyDownloadsPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
