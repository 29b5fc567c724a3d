package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;

/**
 * Shows the login-failed dialog and re-enables the login button for a retry. Must run on the UI
 * thread.
 */
public final class LoginFailedRunnable implements Runnable {
    public final SigninActivity activity;

    public LoginFailedRunnable(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        b_2.a_2 builder = new b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = "You have entered an invalid email or password.";
        params.d = "Login Failed.";
        builder.b("CLOSE", new LoginFailedDismissListener());
        builder.a().show();
        // Re-enabled here, so every failure path that posts this runnable restores the button.
        activity._loginButton.setEnabled(true);
    }
}
