/*
 * Binds the toolbar view from the inflated layout onto AudioPlayerActivity and clears it again on
 * unbind. The required lookup throws when the toolbar id is missing or has another type, and
 * unbind may run only once, since a second call finds activity null and throws
 * IllegalStateException.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class AudioPlayerActivity_ViewBinding implements Unbinder {
    public AudioPlayerActivity activity;

    public AudioPlayerActivity_ViewBinding(AudioPlayerActivity activity, View source) {
        this.activity = activity;
        activity._toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    }

    @Override
    public final void unbind() {
        AudioPlayerActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity._toolbar = null;
    }
}
