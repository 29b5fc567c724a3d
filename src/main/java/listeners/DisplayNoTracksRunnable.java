package listeners;

import android.view.View;

import app.listeners.ComingSoonUpdater;

import com.vallazo.android.ny2c.activity.ShowActivity;

/**
 * Run on the UI thread when the show has no tracks: hides the spinner and shows the show as
 * "Coming Soon" without play and restart.
 */
public final class DisplayNoTracksRunnable implements Runnable {
    public final ShowActivity activity;

    public DisplayNoTracksRunnable(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressSpinner.setVisibility(View.GONE);
        new ComingSoonUpdater(activity).run();
    }
}
