/*
 * Fills the activity's view fields from the inflated layout and clears them on unbind. The
 * constructor fails through Utils.findRequiredViewAsType if a required id is missing or holds
 * another view type. The layout must therefore contain all seven views, even though only four are
 * stored. unbind drops its target reference before clearing the fields, so it works once and any
 * later call throws.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import butterknife.internal.Utils;

public class LinkviewActivity_ViewBinding implements Unbinder {

    public LinkviewActivity target;

    public LinkviewActivity_ViewBinding(LinkviewActivity target, View source) {
        this.target = target;

        target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
        // These views are only checked for presence; the activity keeps no field for them
        Utils.findRequiredViewAsType(source, R.id.topLogoView, "field '_topLogoView'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.logoTitleView, "field '_logoTitleView'", AppCompatTextView.class);
        Utils.findRequiredViewAsType(source, R.id.linearLayout, "field '_linearLayout'", LinearLayout.class);
        target._progressSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field '_progressSpinner'", ProgressBar.class);
        target._dynamicListView = Utils.findRequiredViewAsType(source, R.id.dynamicListView, "field '_dynamicListView'", ListView.class);
    }

    @Override
    public void unbind() {
        LinkviewActivity target = this.target;
        // A second unbind throws instead of silently touching an activity that is no longer
        // tracked.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the four fields assigned in the constructor are cleared; the three presence-checked
        // views were never stored.
        target._toolbar = null;
        target._bottomToolbar = null;
        target._progressSpinner = null;
        target._dynamicListView = null;
    }
}
