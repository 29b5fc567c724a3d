/*
 * Shows the long network-unavailable toast using SignupActivity's base context, with the same text
 * as the sign-in and reset-password versions. It must run on the UI thread.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.SignupActivity;

public final class SignupNetworkToast implements Runnable {
    public final SignupActivity activity;

    public SignupNetworkToast(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getBaseContext(), "Network Unavailable. Please make sure you are connected to a network and authorized to use data...", Toast.LENGTH_LONG).show();
    }
}
