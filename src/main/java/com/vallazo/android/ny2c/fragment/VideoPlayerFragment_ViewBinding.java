/*
 * Binds VideoPlayerFragment's views by hand, in the form that ButterKnife.bind looks up by the
 * target class name plus _ViewBinding. The constructor finds each view by id in the inflated
 * layout and assigns it to the fragment's public field, and unbind sets those fields back to null.
 * findRequiredViewAsType throws when an id is absent or the view has another type, so a layout
 * without one of these views fails at bind time rather than later. Each binding can be unbound
 * once.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;

import butterknife.internal.Utils;

/**
 * Bindings for VideoPlayerFragment.java.
 */
public class VideoPlayerFragment_ViewBinding implements Unbinder {
    public VideoPlayerFragment target;

    /**
     * source is the inflated root; each lookup searches below it by id.
     */
    public VideoPlayerFragment_ViewBinding(VideoPlayerFragment target, View source) {
        this.target = target;

        // MINI-PLAYER
        target._thumbnailTitle = Utils.findRequiredViewAsType(source, R.id.audioName, "field '_thumbnailTitle'", TextView.class);
        target._thumbnailDesc = Utils.findRequiredViewAsType(source, R.id.audioDesc, "field '_thumbnailDesc'", TextView.class);
        target._seekbar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field '_seekbar'", SeekBar.class);

        target._controlbar = Utils.findRequiredViewAsType(source, R.id.audioControlbar, "field '_controlbar'", LinearLayout.class);

        target._downloadedButton = Utils.findRequiredViewAsType(source, R.id.downloadedButton, "field '_downloadedButton'", LinearLayout.class);
        target._notDownloadedButton = Utils.findRequiredViewAsType(source, R.id.notDownloadedButton, "field '_notDownloadedButton'", LinearLayout.class);
        target._downloadPendingButton = Utils.findRequiredViewAsType(source, R.id.downloadPendingButton, "field '_downloadPendingButton'", LinearLayout.class);
        target._downloadErrorButton = Utils.findRequiredViewAsType(source, R.id.downloadErrorButton, "field '_downloadErrorButton'", LinearLayout.class);
        target._subscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribeButton, "field '_subscribeButton'", LinearLayout.class);
        target._activateSubscriptionButton = Utils.findRequiredViewAsType(source, R.id.activateSubscriptionButton, "field '_activateSubscriptionButton'", LinearLayout.class);
        target._comingSoonButton = Utils.findRequiredViewAsType(source, R.id.comingSoonButton, "field '_comingSoonButton'", LinearLayout.class);

        target._spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field '_spinner'", ProgressBar.class);

        target._exoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayer, "field '_exoPlayerView'", PlayerView.class);
        target._exoFullscreenIcon = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_icon, "field '_exoFullscreenIcon'", ImageView.class);

        target._exoFullscreenExitIcon = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_exit_icon, "field '_exoFullscreenExitIcon'", ImageView.class);
        target._exoFullscreenButton = Utils.findRequiredViewAsType(source, R.id.exo_fullscreen_button, "field '_exoFullscreenButton'", FrameLayout.class);
        target._mainMediaFrame = Utils.findRequiredViewAsType(source, R.id.main_media_frame, "field '_mainMediaFrame'", FrameLayout.class);
        // The result is not stored; the lookup only makes the layout require a PlayerControlView
        // with this id.
        Utils.findRequiredViewAsType(source, R.id.exo_controller, "field '_exoControlView'", PlayerControlView.class);
        target._exoTopControlbar = Utils.findRequiredViewAsType(source, R.id.exo_top_controlbar, "field '_exoTopControlbar'", LinearLayout.class);
        target._exoExitIcon = Utils.findRequiredViewAsType(source, R.id.exo_exit_icon, "field '_exoExitIcon'", ImageView.class);
    }

    @Override
    public final void unbind() {
        VideoPlayerFragment target = this.target;
        // A second unbind on the same binding throws instead of silently nulling the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binding as spent before the fields are reset.
        this.target = null;

        // MINI_PLAYER

        target._thumbnailTitle = null;
        target._thumbnailDesc = null;
        target._seekbar = null;

        target._controlbar = null;
        target._downloadedButton = null;
        target._notDownloadedButton = null;
        target._downloadPendingButton = null;
        target._downloadErrorButton = null;
        target._subscribeButton = null;
        target._activateSubscriptionButton = null;
        target._comingSoonButton = null;

        target._spinner = null;

        // After this, VideoPlayerFragment methods that use the player view without a null check
        // will throw.
        target._exoPlayerView = null;
        target._exoFullscreenIcon = null;
        target._exoFullscreenExitIcon = null;
        target._exoFullscreenButton = null;
        target._mainMediaFrame = null;
        target._exoTopControlbar = null;
        target._exoExitIcon = null;
    }
}
