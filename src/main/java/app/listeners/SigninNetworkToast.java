/*
 * Shows the long network-unavailable toast using SigninActivity's base context. It creates a
 * toast, so it must run on the UI thread.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.SigninActivity;

public final class SigninNetworkToast implements Runnable {
    public final SigninActivity activity;

    public SigninNetworkToast(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getBaseContext(), "Network Unavailable. Please make sure you are connected to a network and authorized to use data...", Toast.LENGTH_LONG).show();
    }
}
