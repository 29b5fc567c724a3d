/*
 * Builds and shows the "Not Found." alert for a reset request whose email matched no account, and
 * re-enables the activity's reset button so another address can be tried.
 */
package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertDialog;

public final class AccountNotFoundDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public AccountNotFoundDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We were unable to find an account with this email address.");
        builder.setTitle("Not Found.");
        builder.setPositiveButton("CLOSE", new AccountNotFoundDismissListener());

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button is re-enabled as the dialog appears, not when CLOSE is pressed.
        activity._resetButton.setEnabled(true);
    }
}
