/*
 * Click handler that asks the live TV player fragment to close its fullscreen dialog on any click,
 * without checking whether it is open.
 */
package app.listeners2;

import android.view.View;

import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;

public final class LiveTvTapClickListener implements View.OnClickListener {
    public final LiveTVPlayerFragment fragment;

    public LiveTvTapClickListener(LiveTVPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.closeFullscreenDialog();
    }
}
