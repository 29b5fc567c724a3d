/*
 * CLOSE handler for the "Reset Failed." dialog. It logs the click and dismisses the dialog,
 * leaving the reset screen open for a retry.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.util.Log;

public final class ResetFailureDismissListener implements DialogInterface.OnClickListener {

    public ResetFailureDismissListener() {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("ResetPasswordActivity", "onLoginFailed");
        dialog.dismiss();
    }
}
