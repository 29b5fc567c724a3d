/*
 * After a successful sign-out response for ResetPasswordActivity, clears CustomHttpClient's static
 * cookie store and logs the user out through the application object. A failure only logs, so the
 * cookies and the saved user stay in place.
 */
package app.listeners;

import android.util.Log;

import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import util.LogHelper;

import com.vallazo.android.ny2c.activity.ResetPasswordActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

public final class SignoutCallback implements VideoAPIManager.StringListener {
    public final ResetPasswordActivity activity;

    public SignoutCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onStringLoaded(String response) {
        LogHelper.logMessage("postSignout onSuccess ", response, "ResetPasswordActivity");
        // The returned client is not kept; getInstance is called first so that it has run before
        // the static cookieStore is cleared.
        CustomHttpClient.getInstance(this.activity.getApplicationContext());
        CustomHttpClient.cookieStore.clear();
        KatapyChannelApplication.getInstance(this.activity.getApplicationContext()).logout();
    }

    @Override
    public final void onStringFailed() {
        Log.e("ResetPasswordActivity", "postSignout onFailure");
    }
}
