package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.ResetPasswordActivity;

/**
 * Runnable so the network-unavailable toast can run on the UI thread, where toasts are shown.
 */
public final class ResetPasswordNetworkErrorToast implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetPasswordNetworkErrorToast(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getBaseContext(), "Network Unavailable. Please make sure you are connected to a network and authorized to use data...", Toast.LENGTH_LONG).show();
    }
}
