/*
 * Handles the server reply to the sign-up request for SignupActivity. The body is reduced to plain
 * text and Base64-decoded. "error" and "duplicate" each call showSignupFailed, with FALSE and TRUE
 * respectively. Any other text is parsed as user JSON, saved as the application's UserProfile, and
 * followed by a welcome dialog whose Continue button is handled by SignupSuccessDialogListener. A
 * failed request shows an error toast and the general failure. Every path except a malformed user
 * JSON dismisses the progressDialog.
 */
package com.vallazo.android.ny2c.activity;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.http.VideoAPIManager;
import app.listeners.SignupErrorToast;
import app.listeners.SignupSuccessDialogListener;
import app.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostSignupCallback implements VideoAPIManager.StringListener {
    public final SignupActivity activity;

    public PostSignupCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("SignupActivity", "postSubscribe onSuccess");
        // Html.fromHtml yields the text content of the body, so the decoder sees no markup or
        // entities.
        response = Html.fromHtml(response).toString();
        String decode = VideoAPIManager.decodeBase64(response);
        if (decode == null) {
            // a body that is not Base64 (such as a plain error page) is the "error" marker
            decode = "error";
        }
        if (decode.equals("error")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // FALSE marks the general failure; the "duplicate" branch below passes TRUE to
                    // tell the two apart.
                    activity.showSignupFailed(Boolean.FALSE);
                }
            });
        } else if (decode.equals("duplicate")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.showSignupFailed(Boolean.TRUE);
                }
            });
        } else {
            // A reply that is not a user's JSON saves no user, so it shows the failure dialog
            // instead of the welcome dialog.
            try {
                JSONObject jsonObjectUserInfo = new JSONObject(decode);
                UserProfile user = UserProfile.fromJson(jsonObjectUserInfo);
                KatapyChannelApplication application = KatapyChannelApplication.getInstance(activity.getApplicationContext());
                application.saveUser(user);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showSignupFailed(Boolean.FALSE);
                // The return means the progressDialog dismiss at the end of this method does not
                // run for this case.
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SignupActivity signupActivity = activity;
                    Log.i("SignupActivity", "onSignupSuccess");
                    // The title appends the app_name string resource; for example, an app name of
                    // "Channel" gives "Welcome to Channel".
                    String title = "Welcome to " + signupActivity.getApplicationContext().getString(R.string.app_name);
                    AlertDialog.Builder builder = new AlertDialog.Builder(signupActivity);
                    builder.setMessage("Thank you for subscribing to our service.");
                    builder.setTitle(title);
                    builder.setPositiveButton("Continue", new SignupSuccessDialogListener(signupActivity));
                    builder.create().show();
                    signupActivity._signupButton.setEnabled(true);
                    // The progressDialog is also dismissed at the end of onStringLoaded, so both
                    // calls are reached on the success path.
                    signupActivity.progressDialog.dismiss();
                }
            });
        }
        // Reached after the error, duplicate and success branches; the malformed-JSON branch has
        // already returned.
        activity.progressDialog.dismiss();
    }

    @Override
    public final void onStringFailed() {
        Log.e("SignupActivity", "postSubscribe onFailure");
        activity.runOnUiThread(new SignupErrorToast(this));
        activity.showSignupFailed(Boolean.FALSE);
        activity.progressDialog.dismiss();
    }
}
