package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertController;

/**
 * Success dialog whose CLOSE button leads on to sign-in.
 */
public final class ResetSuccessDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetSuccessDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.f = "Your password has been reset. Please check your emails for more details.";
        params.d = "Reset Successful.";
        builder.b("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("ResetPasswordActivity", "onResetSuccess");
                dialog.dismiss();

                // Starts sign-in on top of the reset screen; the reset activity is not finished
                // here.
                Intent intentMain = new Intent(activity.getApplicationContext(), SigninActivity.class);
                activity.startActivity(intentMain);
            }
        });

        final androidx.appcompat.app.b_2 dialog = builder.a();
        dialog.show();
        // The button is re-enabled even on success, in case the user stays on this screen.
        activity._resetButton.setEnabled(true);
    }
}
