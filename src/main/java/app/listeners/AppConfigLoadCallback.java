/*
 * Handles the app-config response for the main screen. The body is HTML-unescaped, Base64-decoded
 * as UTF-8, and then either matched against the plain markers "error" and "success" or parsed as
 * JSON into an AppConfig. A parsed config is stored on the application object, starts a gallery
 * load and takes the signed-in user's appCode. Unless the request fails, the activity's dataLoaded
 * flag is then set and MainActivity.gotoHomePageWhenReady is called, the same call
 * MainSessionSignInCallback makes after setting appConfigLoaded.
 */
package app.listeners;

import android.text.Html;
import android.util.Base64;
import android.util.Log;

import app.http.VideoAPIManager;
import app.model.AppConfig;
import util.LogHelper;

import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfigLoadCallback implements VideoAPIManager.StringListener {
    public final MainActivity activity;

    public AppConfigLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("MainActivity", "loadAppconfig, onSuccess");
        byte[] decodedBytes;
        String decodedResponse;
        try {
            // Html.fromHtml turns entities such as &amp; back into plain characters before
            // decoding; flag 0 is Base64.DEFAULT, whose decode throws IllegalArgumentException on
            // text it cannot read.
            decodedBytes = Base64.decode(Html.fromHtml(response).toString(), 0);
            decodedResponse = new String(decodedBytes, StandardCharsets.UTF_8);
            // The two markers are only logged: neither stores a config nor starts a gallery load.
            if (decodedResponse.equals("error")) {
                Log.i("MainActivity", "loadAppconfig, error");
            } else if (decodedResponse.equals("success")) {
                Log.i("MainActivity", "loadAppconfig, success");
            } else {
                LogHelper.logMessage("loadAppconfig, parse ", decodedResponse, "MainActivity");
                JSONObject json = new JSONObject(decodedResponse);
                AppConfig appConfig = AppConfig.fromJson(json);
                KatapyChannelApplication katapyApp = KatapyChannelApplication.getInstance(this.activity.getApplicationContext());
                katapyApp.subscriptionStatus = appConfig;
                // The channel home's rows come from the config's browse feed.
                VideoAPIManager.loadGalleries(appConfig.browseContent, new ChannelListLoadCallback(katapyApp), this.activity);
                // This runs after the config is stored, so it changes the stored object itself;
                // with no signed-in user, the config keeps its own appCode.
                if (katapyApp.user != null) {
                    katapyApp.subscriptionStatus.appCode = katapyApp.user.appCode;
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // a body that is not Base64 (such as a plain error page) is taken like a JSON error
            Log.e("MainActivity", LogHelper.startMessage("loadAppconfig, JSONException ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        // Set on the marker paths and after a JSON error too. Only onStringFailed leaves dataLoaded
        // unset.
        this.activity.dataLoaded = Boolean.valueOf(true);
        MainActivity.gotoHomePageWhenReady(this.activity);
    }

    @Override
    public final void onStringFailed() {
        // Only logs: no flag is set and gotoHomePageWhenReady is not called, so this callback does
        // not move the activity on.
        Log.i("MainActivity", "loadAppconfig, onFailure");
    }
}
