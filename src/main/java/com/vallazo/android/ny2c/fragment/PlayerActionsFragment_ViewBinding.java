/*
 * Binds the views of a PlayerActionsFragment to its fields and clears them again. The constructor
 * looks up each view by id inside the given root view and stores it, typed, in the matching field
 * of the target. unbind later sets those fields to null. findRequiredViewAsType throws when a view
 * is missing or has the wrong type, so binding fails on a layout that lacks any of these ids. The
 * constructor must run before unbind, and unbind may be called only once.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

public class PlayerActionsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind, which sets it to null to mark the bindings as
     * cleared.
     */
    public PlayerActionsFragment target;

    /**
     * The lookups run in order. If one throws, the fields assigned before it stay set.
     */
    public PlayerActionsFragment_ViewBinding(PlayerActionsFragment target, View source) {
        this.target = target;

        target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", RelativeLayout.class);
        target.restartButton = Utils.findRequiredViewAsType(source, R.id.restartButton, "field 'restartButton'", RelativeLayout.class);
        target.addToWatchlistButton = Utils.findRequiredViewAsType(source, R.id.addToWatchlistButton, "field 'addToWatchlistButton'", RelativeLayout.class);
        target.removeFromWatchlistButton = Utils.findRequiredViewAsType(source, R.id.removeFromWatchlistButton, "field 'removeFromWatchlistButton'", RelativeLayout.class);
        target.downloadButton = Utils.findRequiredViewAsType(source, R.id.downloadButton, "field 'downloadButton'", RelativeLayout.class);
        target.addIcon = Utils.findRequiredViewAsType(source, R.id.addIcon, "field 'addIcon'", TextView.class);
        target.removeIcon = Utils.findRequiredViewAsType(source, R.id.removeIcon, "field 'removeIcon'", TextView.class);
        target.restartIcon = Utils.findRequiredViewAsType(source, R.id.restartIcon, "field 'restartIcon'", TextView.class);
        target.downloadIcon = Utils.findRequiredViewAsType(source, R.id.downloadIcon, "field 'downloadIcon'", TextView.class);
        target.playButtonLabel = Utils.findRequiredViewAsType(source, R.id.playButtonLabel, "field 'playButtonLabel'", TextView.class);
        target._exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer, "field '_exoPlayerView'", PlayerView.class);
        // The result of this lookup is not stored, so it only requires that the layout holds an
        // ImageView with this id. The same holds for the exit icon and the spinner below.
        Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field '_exoFullscreenIcon'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_exit_icon, "field '_exoFullscreenExitIcon'", ImageView.class);
        target._exoFullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_button, "field '_exoFullscreenButton'", FrameLayout.class);
        target._mainMediaFrame = Utils.findRequiredViewAsType(source, R.id.main_media_frame, "field '_mainMediaFrame'", FrameLayout.class);
        target._exoControlView = Utils.findRequiredViewAsType(source, R.id.exo_controller, "field '_exoControlView'", PlayerControlView.class);
        target._exoTopControlbar = Utils.findRequiredViewAsType(source, R.id.exo_top_controlbar, "field '_exoTopControlbar'", LinearLayout.class);
        target._exoExitIcon = Utils.findRequiredViewAsType(source, R.id.exo_exit_icon, "field '_exoExitIcon'", TextView.class);
        target._exoVideoTitle = Utils.findRequiredViewAsType(source, R.id.exo_video_title, "field '_exoVideoTitle'", TextView.class);
        target._exoLiveTextView = Utils.findRequiredViewAsType(source, R.id.exo_live_marker, "field '_exoLiveTextView'", TextView.class);
        Utils.findRequiredViewAsType(source, R.id.spinner, "field '_spinner'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PlayerActionsFragment target = this.target;
        // Guards against a second unbind: this.target is null once the bindings are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is copied to a local first, so its fields can still be cleared after the
        // binder lets go of it.
        this.target = null;

        // Each field that the constructor assigned is set back to null here, so the fragment stops
        // holding on to its views.
        target.playButton = null;
        target.restartButton = null;
        target.addToWatchlistButton = null;
        target.removeFromWatchlistButton = null;
        target.downloadButton = null;
        target.addIcon = null;
        target.removeIcon = null;
        target.restartIcon = null;
        target.downloadIcon = null;
        target.playButtonLabel = null;
        target._exoPlayerView = null;
        target._exoFullscreenButton = null;
        target._mainMediaFrame = null;
        target._exoControlView = null;
        target._exoTopControlbar = null;
        target._exoExitIcon = null;
        target._exoVideoTitle = null;
        target._exoLiveTextView = null;
    }
}
