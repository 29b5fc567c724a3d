/*
 * Click handler that toggles the live TV player fragment's fullscreen dialog. It chooses open or
 * close from the fragment's isFullscreen flag at the moment of the click.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;

public final class LiveTvToggleClickListener implements View.OnClickListener {

    public final LiveTVPlayerFragment fragment;

    public LiveTvToggleClickListener(LiveTVPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isFullscreen) {
            fragment.openFullscreenDialog();
        } else {
            fragment.closeFullscreenDialog();
        }
    }
}
