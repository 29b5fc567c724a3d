/*
 * Binds the live events screen's toolbar, bottom navigation and no-events layout from the inflated
 * view. It also requires two logo views that it does not store. A missing or mistyped id makes the
 * constructor fail. unbind clears the three stored fields once and throws on any later call.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import butterknife.internal.Utils;

public class LiveEventsActivity_ViewBinding implements Unbinder {

    public LiveEventsActivity target;

    public LiveEventsActivity_ViewBinding(LiveEventsActivity target, View source) {
        this.target = target;

        target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
        // These views are only checked for presence; the activity keeps no field for them
        Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
        target._noEventsLayout = Utils.findRequiredViewAsType(source, R.id.noEvents, "field '_noEventsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LiveEventsActivity target = this.target;
        // The target is dropped before the fields are cleared, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only fields assigned in the constructor are cleared.
        target._toolbar = null;
        target._bottomToolbar = null;
        target._noEventsLayout = null;
    }
}
