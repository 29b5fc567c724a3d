/*
 * Handles the sign-in server reply for SigninActivity. A loaded body is reduced to plain text and
 * Base64-decoded. The decoded text "error" or "invalid", or JSON that fails to parse, brings up
 * the login-failure dialog. A user JSON becomes a UserProfile, is saved in the application object,
 * and opens the home page in WebviewActivity in place of the sign-in screen. A failed request
 * shows a toast plus the same dialog, and every path dismisses the activity's progressDialog.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.http.VideoAPIManager;
import app.listeners.SigninFailedToast;
import app.listeners.SigninSuccessToast;
import app.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostSigninCallback implements VideoAPIManager.StringListener {

    public final SigninActivity activity;

    public PostSigninCallback(SigninActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("SigninActivity", "postSignin onSuccess");
        // Html.fromHtml yields the text content of the body, so the Base64 decoder sees no markup
        // or entities.
        response = Html.fromHtml(response).toString();
        String decode = VideoAPIManager.decodeBase64(response);
        if (decode == null) {
            // a body that is not Base64 (such as a plain error page) is the "error" marker
            decode = "error";
        }
        Log.i("SigninActivity", "postSignin onSuccess");
        if (decode.equals("error")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // This already runs on the UI thread, where runOnUiThread executes its
                    // Runnable at once, so the dialog is shown before the progress dialog is
                    // dismissed.
                    activity.runOnUiThread(new LoginFailedRunnable(activity));
                    activity.progressDialog.dismiss();
                }
            });
            return;
        } else if (decode.equals("invalid")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.runOnUiThread(new LoginFailedRunnable(activity));
                    activity.progressDialog.dismiss();
                }
            });
            return;
        }
        try {
            JSONObject jsonObjectUserInfo = new JSONObject(decode);
            UserProfile user = UserProfile.fromJson(jsonObjectUserInfo);
            KatapyChannelApplication application = KatapyChannelApplication.getInstance(activity.getApplicationContext());
            application.saveUser(user);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.runOnUiThread(new LoginFailedRunnable(activity));
                }
            });
            activity.progressDialog.dismiss();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity._loginButton.setEnabled(true);
                activity.runOnUiThread(new SigninSuccessToast(activity));
                Intent mainWebPageIntent = new Intent(activity, WebviewActivity.class);
                mainWebPageIntent.putExtra("page", "http://channel.example/home");
                mainWebPageIntent.putExtra("pagenm", "home");
                // CLEAR_TOP removes any activities above an existing WebviewActivity in the task,
                // and finish() below drops the sign-in screen so Back does not return to it.
                mainWebPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainWebPageIntent);
                activity.finish();
            }
        });
        activity.progressDialog.dismiss();
    }

    @Override
    public final void onStringFailed() {
        Log.e("SigninActivity", "postSignin onFailure");
        // The failure toast is built from this callback, whereas the dialog is given the activity
        // directly.
        activity.runOnUiThread(new SigninFailedToast(this));
        activity.runOnUiThread(new LoginFailedRunnable(activity));
        activity.progressDialog.dismiss();
    }
}
