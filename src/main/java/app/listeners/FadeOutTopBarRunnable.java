package app.listeners;

import android.view.View;

public final class FadeOutTopBarRunnable implements Runnable {
    public final TopBarAnimationListener host;

    public FadeOutTopBarRunnable(TopBarAnimationListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // Starts the fade-out, then sets the bar INVISIBLE, which keeps its layout space,
        // unlike GONE.
        this.host.activity._topControlBar.startAnimation(this.host.fadeOutAnimation);
        this.host.activity._topControlBar.setVisibility(View.INVISIBLE);
    }
}
