/*
 * Runnable that shows the "Login Failed" alert on the sign-in activity, with a CLOSE button
 * handled by LoginFailedDismissListener, and then lets the user try again.
 */
package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertDialog;

public final class LoginFailedRunnable implements Runnable {
    public final SigninActivity activity;

    public LoginFailedRunnable(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("You have entered an invalid email or password.");
        builder.setTitle("Login Failed.");
        builder.setPositiveButton("CLOSE", new LoginFailedDismissListener());
        builder.create().show();
        // Turns the login button back on so another sign-in attempt can be made.
        activity._loginButton.setEnabled(true);
    }
}
