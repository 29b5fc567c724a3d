/*
 * Connects SigninActivity's form, link, toolbar and navigation views to its public fields, and
 * clears them again. The constructor looks each id up under the root view with a type check, and
 * throws if one is absent or has another type. unbind() nulls the seven stored fields once, and
 * throws IllegalStateException on a second call.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

public class SigninActivity_ViewBinding implements Unbinder {

    public SigninActivity target;

    public SigninActivity_ViewBinding(SigninActivity target, View view) {
        this.target = target;
        target._emailText = Utils.findRequiredViewAsType(view, R.id.input_email, "field '_emailText'", EditText.class);
        target._passwordText = Utils.findRequiredViewAsType(view, R.id.input_password, "field '_passwordText'", EditText.class);
        target._loginButton = Utils.findRequiredViewAsType(view, R.id.btn_login, "field '_loginButton'", Button.class);
        target._signupLink = Utils.findRequiredViewAsType(view, R.id.link_signup, "field '_signupLink'", TextView.class);
        target._forgotPasswordLink = Utils.findRequiredViewAsType(view, R.id.link_forgotPassword, "field '_forgotPasswordLink'", TextView.class);
        target._toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._bottomToolbar = Utils.findRequiredViewAsType(view, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
        // Looked up only to verify the views are present
        Utils.findRequiredViewAsType(view, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(view, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        SigninActivity target = this.target;
        // Taking and clearing this.target first makes a repeated unbind() fail at once, instead of
        // nulling fields on an activity that is no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The two logo views are not listed because the constructor never stored them.
        target._emailText = null;
        target._passwordText = null;
        target._loginButton = null;
        target._signupLink = null;
        target._forgotPasswordLink = null;
        target._toolbar = null;
        target._bottomToolbar = null;
    }
}
