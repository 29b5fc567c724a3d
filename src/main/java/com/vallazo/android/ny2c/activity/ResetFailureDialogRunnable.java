/*
 * Shows the "Reset Failed." alert when a reset request fails or the server answers with the error
 * marker. Its CLOSE button is handled by ResetFailureDismissListener.
 */
package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertDialog;

public final class ResetFailureDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetFailureDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This builds and shows a dialog, so it has to run on the UI thread, which is why callers
        // post it with runOnUiThread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We were unable to reset your password at this time. Please try again later.");
        builder.setTitle("Reset Failed.");
        builder.setPositiveButton("CLOSE", new ResetFailureDismissListener());

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Lets the user retry once the reset-failed dialog is shown.
        activity._resetButton.setEnabled(true);
    }
}
