/*
 * Shows the "Reset Successful." alert after a reset request is accepted. Pressing CLOSE dismisses
 * it and starts SigninActivity.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public final class ResetSuccessDialogRunnable implements Runnable {
    public final ResetPasswordActivity activity;

    public ResetSuccessDialogRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Your password has been reset. Please check your emails for more details.");
        builder.setTitle("Reset Successful.");
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("ResetPasswordActivity", "onResetSuccess");
                dialog.dismiss();

                // The Intent uses the application context, but the activity starts it;
                // ResetPasswordActivity is not finished here.
                Intent intentMain = new Intent(activity.getApplicationContext(), SigninActivity.class);
                activity.startActivity(intentMain);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button is re-enabled even on success, so it still works if the user comes back to
        // this screen.
        activity._resetButton.setEnabled(true);
    }
}
