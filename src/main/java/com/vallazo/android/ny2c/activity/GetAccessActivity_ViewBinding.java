/*
 * Assigns the top toolbar and bottom navigation from the inflated layout to GetAccessActivity,
 * throwing from the lookup when either id is missing or has another type. unbind nulls both fields
 * and throws IllegalStateException if the bindings were already cleared.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class GetAccessActivity_ViewBinding implements Unbinder {
    public GetAccessActivity activity;

    public GetAccessActivity_ViewBinding(GetAccessActivity activity, View source) {
        this.activity = activity;
        activity._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        activity._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    }

    @Override
    public final void unbind() {
        GetAccessActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call hits the check above.
        this.activity = null;
        activity._toolbar = null;
        activity._bottomToolbar = null;
    }
}
