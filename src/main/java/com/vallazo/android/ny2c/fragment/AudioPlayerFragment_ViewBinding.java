/*
 * Copies each view from the inflated layout into the matching field of an AudioPlayerFragment and
 * clears those fields on unbind. The constructor looks up all twenty views by ID;
 * findRequiredViewAsType raises an exception when a view is missing or of the wrong type, so the
 * layout must contain every one. The fragment's `@BindView` fields and this class must list the
 * same IDs and types. After unbind every view field on the fragment is null, which is why the
 * fragment's status helpers check one field for null before using the others.
 */
package com.vallazo.android.ny2c.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.vallazo.android.ny2c.R;

public class AudioPlayerFragment_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind, so it marks whether the bindings are still
     * live.
     */
    public AudioPlayerFragment fragment;

    public AudioPlayerFragment_ViewBinding(final AudioPlayerFragment fragment, View view) {
        this.fragment = fragment;

        fragment._imagethumb = Utils.findRequiredViewAsType(view, R.id.audioImage, "field '_imagethumb'", ImageView.class);
        fragment._thumbnailTitle = Utils.findRequiredViewAsType(view, R.id.audioName, "field '_thumbnailTitle'", TextView.class);
        fragment._durationText = Utils.findRequiredViewAsType(view, R.id.audioDuration, "field '_durationText'", TextView.class);
        fragment._timeElapsedText = Utils.findRequiredViewAsType(view, R.id.audioElapsed, "field '_timeElapsedText'", TextView.class);
        fragment._thumbnailDesc = Utils.findRequiredViewAsType(view, R.id.audioDesc, "field '_thumbnailDesc'", TextView.class);
        fragment._seekbar = Utils.findRequiredViewAsType(view, R.id.seekBar, "field '_seekbar'", SeekBar.class);
        fragment._controlbar = Utils.findRequiredViewAsType(view, R.id.audioControlbar, "field '_controlbar'", LinearLayout.class);
        fragment._pauseButton = Utils.findRequiredViewAsType(view, R.id.media_pause, "field '_pauseButton'", ImageButton.class);
        fragment._playButton = Utils.findRequiredViewAsType(view, R.id.media_play, "field '_playButton'", ImageButton.class);
        fragment._audioOnlyButton = Utils.findRequiredViewAsType(view, R.id.audioOnlyButton, "field '_audioOnlyButton'", LinearLayout.class);
        fragment._downloadedButton = Utils.findRequiredViewAsType(view, R.id.downloadedButton, "field '_downloadedButton'", LinearLayout.class);
        fragment._notDownloadedButton = Utils.findRequiredViewAsType(view, R.id.notDownloadedButton, "field '_notDownloadedButton'", LinearLayout.class);
        fragment._downloadPendingButton = Utils.findRequiredViewAsType(view, R.id.downloadPendingButton, "field '_downloadPendingButton'", LinearLayout.class);
        fragment._downloadErrorButton = Utils.findRequiredViewAsType(view, R.id.downloadErrorButton, "field '_downloadErrorButton'", LinearLayout.class);
        fragment._subscribeButton = Utils.findRequiredViewAsType(view, R.id.subscribeButton, "field '_subscribeButton'", LinearLayout.class);
        fragment._activateSubscriptionButton = Utils.findRequiredViewAsType(view, R.id.activateSubscriptionButton, "field '_activateSubscriptionButton'", LinearLayout.class);
        fragment._comingSoonButton = Utils.findRequiredViewAsType(view, R.id.comingSoonButton, "field '_comingSoonButton'", LinearLayout.class);
        fragment._spinner = Utils.findRequiredViewAsType(view, R.id.spinner, "field '_spinner'", ProgressBar.class);
        fragment._forwardButton = Utils.findRequiredViewAsType(view, R.id.forwardImage, "field '_forwardButton'", ImageButton.class);
        fragment._backwardButton = Utils.findRequiredViewAsType(view, R.id.backwardImage, "field '_backwardButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        AudioPlayerFragment fragment = this.fragment;
        // A second unbind on the same object fails instead of silently doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binding cannot be unbound twice.
        this.fragment = null;

        fragment._imagethumb = null;
        fragment._thumbnailTitle = null;
        fragment._durationText = null;
        fragment._timeElapsedText = null;
        fragment._thumbnailDesc = null;
        fragment._seekbar = null;
        fragment._controlbar = null;
        fragment._pauseButton = null;
        fragment._playButton = null;
        fragment._audioOnlyButton = null;
        fragment._downloadedButton = null;
        fragment._notDownloadedButton = null;
        fragment._downloadPendingButton = null;
        fragment._downloadErrorButton = null;
        fragment._subscribeButton = null;
        fragment._activateSubscriptionButton = null;
        fragment._comingSoonButton = null;
        fragment._spinner = null;
        fragment._forwardButton = null;
        fragment._backwardButton = null;

    }
}
