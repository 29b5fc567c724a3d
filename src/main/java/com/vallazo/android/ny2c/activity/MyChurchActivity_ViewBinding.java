/*
 * Binds only the toolbar and bottom navigation of MyChurchActivity, failing in the constructor if
 * either id is missing or holds another view type. unbind clears both fields and drops its target
 * on the first call, so any later call throws.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import butterknife.internal.Utils;

public class MyChurchActivity_ViewBinding implements Unbinder {

    public MyChurchActivity target;

    public MyChurchActivity_ViewBinding(MyChurchActivity target, View source) {
        this.target = target;

        target._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._bottomToolbar = Utils.findRequiredViewAsType(source, R.id.navigation, "field '_bottomToolbar'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        MyChurchActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._toolbar = null;
        target._bottomToolbar = null;
    }
}
