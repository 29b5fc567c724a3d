/*
 * Binds WebviewActivity's views from its inflated layout. The constructor looks up each required
 * view by id and type and stores four of them in the activity's fields. unbind clears those four
 * fields and detaches the activity. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.CustomWebView;

public class WebviewActivity_ViewBinding implements Unbinder {
  public WebviewActivity target;

  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    // The logo image and title views are looked up only so that a missing view or wrong type fails
    // here; the results are not stored.
    Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
    target._webView = Utils.findRequiredViewAsType(source, R.id.webview, "field '_webView'", CustomWebView.class);
    target._loader = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field '_loader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    // target becomes null after the first unbind, which is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._bottomToolbar = null;
    target._webView = null;
    target._loader = null;
  }
}
