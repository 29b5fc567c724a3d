package com.vallazo.android.ny2c.activity;

import androidx.appcompat.app.AlertController;

public final class ResetFailedDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetFailedDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Builds and shows the dialog, so this must run on the UI thread.
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = "We were unable to find an account with this email address.";
        params.d = "Reset Failed.";
        builder.b("CLOSE", new ResetFailedDismissListener());

        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        // Re-enabled only after the dialog is up, so the user can try again.
        activity._resetButton.setEnabled(true);
    }
}
