package com.vallazo.android.ny2c.activity;

import android.widget.Toast;

/**
 * Error callback notifies user with a toast message.
 */
public final class ErrorToastRunnable implements Runnable {
    public final Error error;
    public final AudioPlayerActivity.PlaybackListener callback;

    /**
     * Error toast callback constructor.
     *
     * @param callback - listener of the player activity
     */
    public ErrorToastRunnable(AudioPlayerActivity.PlaybackListener callback) {
        this.callback = callback;
        this.error = null;
    }

    @Override
    public void run() {
        AudioPlayerActivity activity = callback.activity;
        Throwable throwable = error;
        Toast.makeText(activity, throwable != null ? throwable.getMessage() : "Unknown Error Occurred", Toast.LENGTH_SHORT).show();
    }
}
