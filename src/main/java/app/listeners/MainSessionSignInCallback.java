/*
 * Handles the session sign-in response on the main screen. The body is HTML-unescaped,
 * Base64-decoded as UTF-8 and, unless it is the marker "error", parsed as JSON into a UserProfile
 * that the application object saves. Only after a successful save does it set appConfigLoaded and
 * call MainActivity.gotoHomePageWhenReady; each failure path logs and returns without doing
 * either.
 */
package app.listeners;

import android.text.Html;
import android.util.Base64;
import android.util.Log;

import app.http.VideoAPIManager;
import app.model.UserProfile;
import util.LogHelper;

import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainSessionSignInCallback implements VideoAPIManager.StringListener {
    public final MainActivity activity;

    public MainSessionSignInCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("MainActivity", "postSessionSignin, onSuccess");
        String data = Html.fromHtml(response).toString();
        try {
            data = new String(Base64.decode(data, 0), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            Log.e("MainActivity", "postSessionSignin, error");
            return;
        }
        if (data.equals("error")) {
            Log.e("MainActivity", "postSessionSignin, error");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            UserProfile user = UserProfile.fromJson(json);
            Log.i("MainActivity", "postSessionSignin, user = " + UserProfile.toJson(user));
            KatapyChannelApplication.getInstance(this.activity.getApplicationContext()).saveUser(user);
        } catch (JSONException e) {
            Log.e("MainActivity", LogHelper.startMessage("postSessionSignin, JSONException ").append(e.getMessage()).toString());
            e.printStackTrace();
            return;
        }
        // The flag is set after saveUser, so the user is already stored by the time
        // gotoHomePageWhenReady runs.
        this.activity.appConfigLoaded = Boolean.valueOf(true);
        MainActivity.gotoHomePageWhenReady(this.activity);
    }

    @Override
    public final void onStringFailed() {
        Log.e("MainActivity", "postSessionSignin, onFailure");
    }
}
