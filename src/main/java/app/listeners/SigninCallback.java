/*
 * Handles the sign-in response on SigninActivity. The body is HTML-unescaped, Base64-decoded as
 * UTF-8 and, unless it equals "error", parsed as JSON into a UserProfile that the application
 * object saves. Unlike MainSessionSignInCallback, it sets no flag and starts no navigation, so
 * each outcome here only logs or saves.
 */
package app.listeners;

import android.text.Html;
import android.util.Base64;
import android.util.Log;

import app.http.VideoAPIManager;
import app.model.UserProfile;
import util.LogHelper;

import com.vallazo.android.ny2c.activity.SigninActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class SigninCallback implements VideoAPIManager.StringListener {
    public final SigninActivity activity;

    public SigninCallback(SigninActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("SigninActivity", "postSessionSignin, onSuccess");
        String data = Html.fromHtml(response).toString();
        try {
            // Any exception from decoding, such as IllegalArgumentException for text that is not
            // Base64, ends the call after logging.
            data = new String(Base64.decode(data, 0), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("SigninActivity", "postSessionSignin, error");
            return;
        }
        if (data.equals("error")) {
            Log.e("SigninActivity", "postSessionSignin, error");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            UserProfile user = UserProfile.fromJson(json);
            Log.i("SigninActivity", "postSessionSignin, user = " + UserProfile.toJson(user));
            KatapyChannelApplication.getInstance(this.activity.getApplicationContext()).saveUser(user);
        } catch (JSONException e) {
            Log.e("SigninActivity", LogHelper.startMessage("postSessionSignin, JSONException ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void onStringFailed() {
        Log.e("SigninActivity", "postSessionSignin, onFailure");
    }
}
