/*
 * Binds and clears the five views that ResetPasswordActivity marks with @BindView.
 * ButterKnife.bind(activity) builds it with the activity's content view. The constructor copies
 * each view into its field, and unbind nulls the same fields and drops the target.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  public ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._resetButton = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field '_resetButton'", Button.class);
    target._cancelLink = Utils.findRequiredViewAsType(source, R.id.link_cancel, "field '_cancelLink'", TextView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailText = null;
    target._resetButton = null;
    target._cancelLink = null;
    target._toolbar = null;
    target._bottomToolbar = null;
  }
}
