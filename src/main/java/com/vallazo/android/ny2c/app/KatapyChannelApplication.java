/*
 * Keeps the app-wide state: cached channel rows, saved watch progress, the opened show, the
 * current user, the config and a network flag. One object holds it, reached through the static
 * instance that onCreate sets, or that getInstance creates when none is set yet. The user is kept
 * in memory and also as JSON in a private shared-preferences file, and logout empties that whole
 * file. On termination it stops the download and playback services whose intents PlaybackHolder
 * holds.
 */
package com.vallazo.android.ny2c.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;

import app.model.AppConfig;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.WatchProgress;

import playback.PlaybackHolder;

import java.util.ArrayList;

public class KatapyChannelApplication extends Application {
    /**
     * Set to the framework-created application in onCreate; getInstance builds its own object only
     * while this is still null.
     */
    public static KatapyChannelApplication instance;

    public ArrayList<ContentItem> channelList = null;
    public ArrayList<WatchProgress> savedPlaystates = null;
    public ContentItem sliderGallery = null;
    public ContentItem linearTvRow = null;
    public ContentItem liveTvRow = null;
    public ContentItem channel4 = null;
    /** The show currently opened. */
    public ContentItem series = null;

    public String contentType = "vod";
    public int selectedIndex = 0;
    public UserProfile user = null;
    public AppConfig subscriptionStatus = null;
    public Boolean networkAvailable = false;
    public Context appContext;

    /**
     * A null config counts as not subscribed, which makes canPlay allow every item.
     */
    public Boolean isSubscribed() {
        if (subscriptionStatus == null) {
            return false;
        }

        return subscriptionStatus.subscriptionsEnabled;
    }

    /**
     * Returns false only when subscriptions are enabled, the item is non-null and not "free", and
     * a user exists with premium below 1. Example: subscriptions on, authType "paid", premium 0
     * gives false; the same with no user gives true.
     */
    public Boolean canPlay(ContentItem m) {
        if (!isSubscribed() || (m == null || m.authType.equals("free"))) {
            return true;
        } else {
            if (isSubscribed() && user != null && user.premium < 1) {
                return false;
            }
            return true;
        }
    }

    public ArrayList<ContentItem> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<ContentItem> channelList) {
        this.channelList = channelList;
    }

    public void setSavedPlaystates(ArrayList<WatchProgress> savedPlaystates) {
        this.savedPlaystates = savedPlaystates;
    }

    /**
     * Drops the cached channel data so the lists load again.
     */
    public void clearChannels() {
        // Only the channel fields are reset; savedPlaystates, series and user keep their values.
        channelList = null;
        sliderGallery = null;
        linearTvRow = null;
        liveTvRow = null;
        channel4 = null;
    }

    public Boolean hasActiveUser() {
        // A null id and the id "0" both count as no signed-in user.
        if (user != null && user.id != null && !user.id.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * Called when the application is terminating.
     * <p/>
     * Stops the running playback services.
     */
    @Override
    public void onTerminate() {
        Log.i("KatapyChannelApp", "onTerminate");
        Context context = appContext;
        Intent serviceIntent = PlaybackHolder.downloadIntent;
        if (serviceIntent != null) {
            // After each stop the intent and the service reference are nulled together, so a
            // repeated call finds nothing to stop.
            context.stopService(serviceIntent);
            PlaybackHolder.downloadIntent = null;
            PlaybackHolder.downloadService = null;
        }
        Context audioContext = appContext;
        Intent audioIntent = PlaybackHolder.playbackIntent;
        if (audioIntent != null) {
            audioContext.stopService(audioIntent);
            PlaybackHolder.playbackIntent = null;
            PlaybackHolder.playbackService = null;
        }
        super.onTerminate();
    }

    public KatapyChannelApplication() {
    }

    /**
     * Used by getInstance when no instance exists; keeps only the application context of the given
     * context.
     */
    public KatapyChannelApplication(Context context) {
        appContext = context.getApplicationContext();
    }

    public static KatapyChannelApplication getInstance(Context context) {
        if (instance == null) {
            instance = new KatapyChannelApplication(context);
        }
        return instance;
    }

    public int[] getScreenSize(FragmentActivity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The returned pair is {width, height} in pixels, taken from the application resources'
        // display metrics.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        return new int[]{width, height};
    }

    public void onBadUserData() {
        Log.i("KatapyChannelApp", "handleBadUserData");
        // Through saveUser, this clears the in-memory user and stores null under "user".
        saveUser(null);
    }

    /**
     * Checks if network is available
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            try {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkAvailable = networkInfo.isConnected();
                    return networkAvailable;
                } else {
                    Log.i("KatapyChannelApp", "isNetworkAvailable - activeNetworkInfo is null");
                }
                networkAvailable = false;
                return false;
            } catch (Exception e) {
                Log.e("KatapyChannelApp", "isNetworkAvailable - unable to retrieve activeNetworkInfo");
                e.printStackTrace();
                return true;
            }
        } else {
            Log.e("KatapyChannelApp", "isNetworkAvailable - connectivityManager is null");
        }
        //If unable to check connectivity, assume true.
        networkAvailable = true;
        return true;
    }

    /**
     * The prefs file is named by R.string.shared_prefs_key. A null u writes null under "user", and
     * commit writes synchronously before returning.
     */
    public void saveUser(UserProfile u) {
        user = u;
        String result = null;
        if (u != null) {
            result = UserProfile.toJson(u);
        }
        SharedPreferences.Editor editor = this.getSharedPreferences(getApplicationContext().getResources().getString(R.string.shared_prefs_key),
                Context.MODE_PRIVATE).edit();
        editor.putString("user", result);
        editor.commit();
    }

    public void logout() {
        SharedPreferences.Editor editor = this.getSharedPreferences(getApplicationContext().getResources().getString(R.string.shared_prefs_key),
                Context.MODE_PRIVATE).edit();
        // clear() removes every key in the prefs file, not just "user".
        editor.clear();
        editor.commit();

        user = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this framework-created object.
        instance = this;
        appContext = this;
    }

}
