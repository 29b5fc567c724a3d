/*
 * Checks that the inflated layout holds a VideoViewCustom under video_view, stores nothing, and
 * never yields a usable binding.
 */
package com.vallazo.android.ny2c.activity;

import android.view.View;

import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.VideoViewCustom;
import butterknife.internal.Utils;

public class LivePlayerActivity_ViewBinding implements Unbinder {

    public LivePlayerActivity_ViewBinding(LivePlayerActivity target, View source) {
        Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoViewCustom.class);
        // Binding always ends with a NullPointerException
        throw null;
    }

    @Override
    public void unbind() {
        // With no target kept, every call reports the bindings as already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
