/*
 * Fills MyDownloadsActivity's toolbar and scroll view fields by id from a source view, and clears
 * them on unbind.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

public class MyDownloadsActivity_ViewBinding implements Unbinder {
    public MyDownloadsActivity target;

    public MyDownloadsActivity_ViewBinding(MyDownloadsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is absent or of another type, so both fields are
        // set once construction returns.
        target._toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        target._scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field '_scrollView'", ScrollView.class);
    }

    @Override
    public final void unbind() {
        MyDownloadsActivity target = this.target;
        // A second unbind throws; target is nulled first so any later call reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._toolbar = null;
        target._scrollView = null;
    }
}
