/*
 * Connects the fragment's two title fields to views in an inflated layout, and nulls them again on
 * unbind.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.CustomBoldFontTextView;
import com.vallazo.android.ny2c.view.CustomFontTextView;

public class LiveTVCountdownFragment_ViewBinding implements Unbinder {
    public LiveTVCountdownFragment target;

    /**
     * Both lookups are required, so the layout must contain both ids with views of the matching
     * types.
     */
    public LiveTVCountdownFragment_ViewBinding(LiveTVCountdownFragment target, View source) {
        this.target = target;

        target.comingSoonTitleTextView = Utils.findRequiredViewAsType(source,R.id.comingSoonTitle,"field 'comingSoonTitleTextView'", CustomFontTextView.class);
        target.eventTitleTextView = Utils.findRequiredViewAsType(source,R.id.eventTitle,"field 'eventTitleTextView'", CustomBoldFontTextView.class);
    }

    @Override
    public final void unbind() {
        LiveTVCountdownFragment target = this.target;
        // Because the first call sets target to null, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.comingSoonTitleTextView = null;
        target.eventTitleTextView = null;
    }
}
