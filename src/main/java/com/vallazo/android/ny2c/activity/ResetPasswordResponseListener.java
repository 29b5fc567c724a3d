package com.vallazo.android.ny2c.activity;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import app.http.VideoAPIManager;
import app.listeners.ResetFailedToast;

/**
 * Turns the reset response into one of three dialogs and always closes the progress dialog.
 */
public final class ResetPasswordResponseListener implements VideoAPIManager.StringListener {
    public final ResetPasswordActivity activity;

    public ResetPasswordResponseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStringFailed() {
        Log.e("ResetPasswordActivity", "postPasswordReset onFailure");
        // A failure shows both a toast and the "Reset Failed." dialog.
        activity.runOnUiThread(new ResetFailedToast(this));
        this.activity.runOnUiThread(new ResetFailureDialogRunnable(this.activity));

        activity.progressDialog.dismiss();
    }

    @Override
    public void onStringLoaded(String message) {
        Log.i("ResetPasswordActivity", "postResetPassword onSuccess");
        Spanned spanned = Html.fromHtml(message);
        // The body is Base64 text, possibly HTML-escaped. A body that is not Base64 (such as a
        // plain error page) is the "error" marker.
        String errorMessage = VideoAPIManager.decodeBase64(spanned.toString());
        if (errorMessage == null) {
            errorMessage = "error";
        }

        // "error" shows "Reset Failed.", "invalid" shows "Not Found.", and any other decoded text
        // counts as success.
        if (errorMessage.equals("error")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Already on the UI thread, so this runs at once, before the dismiss below.
                    activity.runOnUiThread(new ResetFailureDialogRunnable(activity));
                    activity.progressDialog.dismiss();
                }
            });
        } else if (errorMessage.equals("invalid")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new AccountNotFoundDialogRunnable(activity));
                    activity.progressDialog.dismiss();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new ResetSuccessDialogRunnable(activity));
                }
            });
            // Unlike the other branches, this dismiss runs on the callback thread rather than
            // inside the posted runnable.
            activity.progressDialog.dismiss();
        }
    }
}
