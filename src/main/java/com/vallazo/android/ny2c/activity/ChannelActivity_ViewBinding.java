/*
 * Binds the bottom navigation view onto ChannelActivity._toolbar and requires the logo image, the
 * logo title and the custom scroll view to be present with the given types; a missing or mistyped
 * view makes the lookup throw. Only _toolbar is assigned, so unbind clears only that field.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.ScrollViewCustom;

import butterknife.internal.Utils;

public class ChannelActivity_ViewBinding implements Unbinder {
    public ChannelActivity activity;

    public ChannelActivity_ViewBinding(ChannelActivity activity, View source) {
        this.activity = activity;

        activity._toolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_toolbar'", BottomNavigationView.class);
        // these views are looked up but not kept on the activity
        Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
        Utils.findRequiredViewAsType(source, R.id.scrollView, "field '_scrollView'", ScrollViewCustom.class);
    }

    @Override
    public final void unbind() {
        ChannelActivity activity = this.activity;
        // activity doubles as the bound flag: null means unbind already ran, and a repeat call
        // throws instead of clearing again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity._toolbar = null;
    }
}
