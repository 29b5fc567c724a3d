/*
 * Marks a show as not yet playable by putting "Coming Soon: " in front of ShowActivity's series
 * title and hiding the play and restart buttons of its player-actions fragment. It changes views,
 * so it must run on the UI thread.
 */
package app.listeners;

import android.view.View;

import util.LogHelper;

import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;

public final class ComingSoonUpdater implements Runnable {
    public final ShowActivity activity;

    public ComingSoonUpdater(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.seriesTitleTextView.setText(LogHelper.startMessage("Coming Soon: ").append(this.activity.seriesTitleTextView.getText()).toString());
        PlayerActionsFragment playerActions = this.activity.playerActionsFragment;
        playerActions.playButton.setVisibility(View.GONE);
        playerActions.restartButton.setVisibility(View.GONE);
    }
}
