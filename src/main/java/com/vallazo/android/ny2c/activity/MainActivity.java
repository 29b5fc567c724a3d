/*
 * Splash screen that starts the app on a normal launch. It records the package name and version,
 * applies default preferences, runs playback and download setup, and restores the saved user. It
 * then sends an app-config request and a session sign-in. gotoHomePageWhenReady opens the home
 * page only once both appConfigLoaded and dataLoaded are true, so calling it after each load acts
 * only on the last. Launched with the boolean extra "EXIT", the same activity instead stops the
 * playback and download services, cancels notifications and ends the process.
 */
package com.vallazo.android.ny2c.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import app.listeners.AppConfigLoadCallback;
import app.listeners.BaseActivity;
import app.listeners.MainSessionSignInCallback;
import app.model.UserProfile;
import app.http.VideoAPIManager;
import app.art.AnalyticsHelper;
import com.vallazo.android.ny2c.services.DownloadService;
import playback.PlaybackHolder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Both flags start false and must both be true before gotoHomePageWhenReady leaves the splash
     * screen.
     */
    public Boolean appConfigLoaded = false;
    public Boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i("MainActivity", "onCreate, AndroidOS Build Version " + Build.VERSION.SDK_INT);

        // The exit check runs before super.onCreate and ends with a return, so none of the startup
        // below runs on this path.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            Log.i("MainActivity", "onCreate EXIT");

            // playbackService is nulled below only when a playback intent exists.
            if (PlaybackHolder.playbackService != null)
                PlaybackHolder.playbackService.releasePlayer();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            notificationManager.cancelAll();

            // Stopping the service and nulling both the intent and the service reference clears
            // the shared playback state. This is the only place here where playbackService becomes
            // null.
            if (PlaybackHolder.playbackIntent != null) {
                stopService(PlaybackHolder.playbackIntent);
                PlaybackHolder.playbackIntent = null;
                PlaybackHolder.playbackService = null;
            }
            if (PlaybackHolder.downloadIntent != null) {
                stopService(PlaybackHolder.downloadIntent);
                PlaybackHolder.downloadIntent = null;
                PlaybackHolder.downloadService = null;
            }

            // The activity and the activities below it in its task with the same affinity are
            // finished before the process itself is ended.
            finish();
            ActivityCompat.finishAffinity(this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        currentSection = "main";

        Log.i("MainActivity", "onDataLoadStart");

        // The screen stays on while the startup requests run; gotoHomePageWhenReady clears the
        // flag when it leaves.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PlaybackHolder.packageName = getPackageName();

        // If the package lookup fails, versionName keeps whatever value PlaybackHolder already
        // held.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(PlaybackHolder.packageName, 0);
            PlaybackHolder.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //ignore root cause
        }

        // With false, defaults from R.xml.preferences are written only if they have never been
        // applied, so changed settings survive restarts. The shared preferences are then kept in
        // PlaybackHolder for other classes.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        PlaybackHolder.SharedState.preferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // An exception from either call is logged and swallowed, so a failure in initPlayback also
        // skips initDownloads while the launch continues.
        try {
            PlaybackHolder.initPlayback(getApplicationContext());

            PlaybackHolder.initDownloads(getApplicationContext());
        } catch (Exception e) {
            Log.e("MainActivity", "onCreate: an error occured");
        }

        Log.i("MainActivity", "onCreate check network settings");

        Boolean networkAvailable = KatapyChannelApplication.getInstance(getApplicationContext()).isNetworkAvailable();

        // Without a network nothing is requested, so both flags stay false and only the toast is
        // shown.
        if (networkAvailable) {
            Log.i("MainActivity", "onCreate network available");

            AnalyticsHelper.trackPageview(this, getResources().getString(R.string.analytics_page_name_allshows));

            KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());

            // restore the saved user; reset it when none is stored or it cannot be read
            String userJson = app.getSharedPreferences(
                    app.getApplicationContext().getResources().getString(R.string.shared_prefs_key),
                    Context.MODE_PRIVATE).getString("user", null);
            boolean userLoaded = false;
            // A missing or unparsable user ends in onBadUserData. A parsed user with an empty or null
            // userId is also reset, and userLoaded then prevents a second reset.
            if (userJson != null) {
                try {
                    // A stored value that is not valid JSON makes the JSONObject constructor
                    // throw. That is logged and leaves userLoaded false, so onBadUserData runs
                    // once below.
                    app.user = UserProfile.fromJson(new JSONObject(userJson));
                    String userId = app.user.id;
                    if (userId == null || userId.isEmpty()) {
                        app.onBadUserData();
                    }
                    userLoaded = true;
                } catch (JSONException e) {
                    Log.e("KatapyChannelApp", "loadUserFromSharedPreferences, unable to load user, bad json");
                }
            }
            if (!userLoaded) {
                app.onBadUserData();
            }

            Log.i("MainActivity", "loadAppconfig");

            Map<String, String> params = new LinkedHashMap<>();
            // The app-config request carries a fixed "v" parameter; both requests are started
            // here, one after the other.
            params.put("v", "1.2.0");

            VideoAPIManager.loadStringData("/android/bin/appconfig.php", params, new AppConfigLoadCallback(this), this);
            VideoAPIManager.postSessionSignin(this, new MainSessionSignInCallback(this), this);
        } else {
            Log.i("MainActivity", "onCreate no network available");
            Toast.makeText(getApplicationContext(), "No network connection found.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, finishAffinity also closes the activities below this
        // one in the task with the same affinity.
        super.onBackPressed();
        ActivityCompat.finishAffinity(this);
        finish();
    }

    /**
     * Static, so code holding the activity can call it after each load. It does nothing until both
     * flags are true: with the config loaded but data not yet, nothing happens, and the call after
     * the second load opens the home page.
     */
    public static void gotoHomePageWhenReady(MainActivity activity) {
        Log.i("MainActivity", "onDataLoadFinish");
        if (activity.appConfigLoaded && activity.dataLoaded) {
            Log.i("MainActivity", "gotoHomePageWhenReady");

            // Before leaving, each file in the download service's image slider directory is
            // deleted. listFiles returns null when the directory is missing or unreadable, and
            // that case is logged the same way as an empty one.
            DownloadService downloadService = PlaybackHolder.downloadService;
            if (downloadService != null) {

                File dir = downloadService.getImageSliderDir();
                File[] children = dir.listFiles();
                if ((children != null) && (children.length > 0)) {
                    for (File file : children) {
                        Log.i("DownloadService", "deleteSliderPosterFiles file " + file.getAbsolutePath());
                        file.delete();
                    }
                } else {
                    Log.i("DownloadService", "deleteSliderPosterFiles, no files found in dir " + dir.getAbsolutePath());
                }
            }

            // The home screen is a WebviewActivity given a fixed page address and the page name
            // "home". Finishing the splash keeps Back on the home page from returning to it.
            Intent webpageIntent = new Intent(activity, WebviewActivity.class);
            webpageIntent.putExtra("page", "http://channel.example/home");
            webpageIntent.putExtra("pagenm", "home");
            activity.startActivity(webpageIntent);

            activity.finish();
            // release the screen
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
