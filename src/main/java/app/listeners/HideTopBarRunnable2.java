package app.listeners;

public final class HideTopBarRunnable2 implements Runnable {
    public final TopBarAnimationListener host;

    public HideTopBarRunnable2(TopBarAnimationListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // Starts the fade-out, then sets the bar INVISIBLE (4), which keeps its layout space,
        // unlike GONE.
        TopBarAnimationListener listener = this.host;
        listener.activity._topControlBar.startAnimation(listener.fadeOutAnimation);
        this.host.activity._topControlBar.setVisibility(4);
    }
}
