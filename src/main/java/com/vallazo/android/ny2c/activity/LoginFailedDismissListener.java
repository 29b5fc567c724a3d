/*
 * Click listener for the login-failure dialog's button: whichever button is pressed, it logs the
 * event under the SigninActivity tag and dismisses the dialog.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.util.Log;

public final class LoginFailedDismissListener implements DialogInterface.OnClickListener {
    public LoginFailedDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.i("SigninActivity", "onLoginFailed");
        dialog.dismiss();
    }
}
