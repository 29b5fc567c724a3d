/*
 * This is the CLOSE-button handler for the "Not Found." dialog. It logs the click and dismisses
 * the dialog, and does nothing else.
 */
package com.vallazo.android.ny2c.activity;

import android.content.DialogInterface;
import android.util.Log;

public final class AccountNotFoundDismissListener implements DialogInterface.OnClickListener {

	public AccountNotFoundDismissListener() {

    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("ResetPasswordActivity", "onLoginInvalid");
		dialog.dismiss();
	}
}
