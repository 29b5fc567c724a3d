/*
 * Connects the views of a signup screen to fields of a SignupActivity, then releases them later.
 * The constructor looks up eleven views under the given root by resource id and assigns each one
 * to its matching field. unbind clears the same eleven fields, so it must follow construction and
 * can run only once.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  public SignupActivity target;

  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. The required
    // lookup throws when the id is absent, and the quoted field name only appears in that error
    // message.
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._reEnterPasswordText = Utils.findRequiredViewAsType(source, R.id.input_reEnterPassword, "field '_reEnterPasswordText'", EditText.class);
    target._termsCheck = Utils.findRequiredViewAsType(source, R.id.check_terms, "field '_termsCheck'", CheckBox.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signupButton'", Button.class);
    target._loginLink = Utils.findRequiredViewAsType(source, R.id.link_login, "field '_loginLink'", TextView.class);
    target._offer1Label = Utils.findRequiredViewAsType(source, R.id.offer1_title, "field '_offer1Label'", TextView.class);
    target._offer2Label = Utils.findRequiredViewAsType(source, R.id.offer2_title, "field '_offer2Label'", TextView.class);
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second call finds target already null and throws, instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the activity's references to the view tree, so the activity
    // no longer keeps those views alive after unbinding.
    target._nameText = null;
    target._emailText = null;
    target._passwordText = null;
    target._reEnterPasswordText = null;
    target._termsCheck = null;
    target._signupButton = null;
    target._loginLink = null;
    target._offer1Label = null;
    target._offer2Label = null;
    target._toolbar = null;
    target._bottomToolbar = null;
  }
}
