/*
 * Logs when OK is pressed on the signup-failure dialog; the AlertDialog then closes by itself.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.util.Log;

public final class SignupFailedCloseListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("SignupActivity", "onSignupFailed close");
    }
}
