package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.ResetPasswordResponseListener;

/**
 * Shows the short reset failure toast through the response listener's activity.
 */
public final class ResetFailedToast implements Runnable {
    public final ResetPasswordResponseListener activity;

    public ResetFailedToast(ResetPasswordResponseListener activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.activity, "Reset unsuccessful.", Toast.LENGTH_SHORT).show();
    }
}
