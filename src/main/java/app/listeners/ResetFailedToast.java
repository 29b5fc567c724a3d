/*
 * Shows a short "Reset unsuccessful." toast on the activity held by a
 * ResetPasswordResponseListener. That field is read when run executes, and the call must be on the
 * UI thread.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.ResetPasswordResponseListener;

public final class ResetFailedToast implements Runnable {
    public final ResetPasswordResponseListener responseListener;

    public ResetFailedToast(ResetPasswordResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public final void run() {
        Toast.makeText(this.responseListener.activity, "Reset unsuccessful.", Toast.LENGTH_SHORT).show();
    }
}
