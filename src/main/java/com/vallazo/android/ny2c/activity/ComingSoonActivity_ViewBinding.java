/*
 * Assigns the top toolbar and bottom navigation to ComingSoonActivity and also requires the logo
 * image and logo title views to exist with the given types, throwing from the lookup otherwise.
 * unbind clears only the two assigned fields and uses the null activity reference to reject a
 * second call.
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

public class ComingSoonActivity_ViewBinding implements Unbinder {
    public ComingSoonActivity activity;

    public ComingSoonActivity_ViewBinding(ComingSoonActivity activity, View source) {
        this.activity = activity;
        activity._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        activity._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
        // these views are looked up but not kept on the activity
        Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
    }

    @Override
    public final void unbind() {
        ComingSoonActivity activity = this.activity;
        // A second unbind finds activity null and throws IllegalStateException rather than
        // clearing the fields again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity._toolbar = null;
        activity._bottomToolbar = null;
    }
}
