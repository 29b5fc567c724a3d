package com.vallazo.android.ny2c.activity;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the validation-error dialog of the sign-in screen and re-enables the login button, as the
 * sign-up screen does. Must run on the UI thread.
 */
public final class SigninValidationErrorRunnable implements Runnable {
    public final SigninActivity activity;

    public SigninValidationErrorRunnable(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.i("SigninActivity", "onValidationFailed");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please check the errors above the input fields and try again.");
        builder.setTitle("Validation Error");
        builder.setPositiveButton("OK", new DialogCancelListener());
        builder.create().show();
        activity._loginButton.setEnabled(true);
    }
}
