package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertController;

public final class ResetNotFoundDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetNotFoundDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Creates and shows a dialog, so the caller must be on the UI thread.
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = "We were unable to reset your password at this time. Please try again later.";
        params.d = "Not Found.";
        builder.b("CLOSE", new ResetNotFoundDismissListener());

        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        // Lets the user retry once the not-found dialog is shown.
        activity._resetButton.setEnabled(true);
    }
}
