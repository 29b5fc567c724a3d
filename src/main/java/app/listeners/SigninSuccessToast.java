/*
 * Shows a long "Sign In successful." toast using SigninActivity's base context. Like the other
 * toast Runnables here, it must run on the UI thread.
 */
package app.listeners;

import android.widget.Toast;

import com.vallazo.android.ny2c.activity.SigninActivity;

public final class SigninSuccessToast implements Runnable {
    public final SigninActivity activity;

    public SigninSuccessToast(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getBaseContext(), "Sign In successful.", Toast.LENGTH_LONG).show();
    }
}
