/*
 * Settings screen built from the preferences XML resource, which applies two toggles to the
 * playback service as soon as they change. onCreate inflates the preferences, registers the
 * activity as a shared-preferences listener, gives every preference inside the top-level
 * categories one click listener and fills the "version" summary. onDestroy removes the listener
 * again. A click on "info" opens an alert dialog. Changes to "show_notification" and
 * "show_lock_widget" go to the service held in PlaybackHolder, and are skipped when none is held.
 */
package com.vallazo.android.ny2c.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import playback.PlaybackHolder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Every top-level entry is cast to PreferenceCategory and every child's key is compared
        // with equals. The XML must therefore hold only categories at the top, and every child
        // needs a key, or this loop throws.
        int preferencesCount = getPreferenceScreen().getPreferenceCount();
        for(int i=0;i<preferencesCount;i++){
            PreferenceCategory pc = (PreferenceCategory)getPreferenceScreen().getPreference(i);
            for(int j=0;j<pc.getPreferenceCount();j++){
                Preference p = pc.getPreference(j);
                // infoClickListener is a field initialiser, so it is already set when onCreate
                // runs. Every preference gets it, but only the one keyed "info" reacts.
                p.setOnPreferenceClickListener(infoClickListener);

                if (p.getKey().equals("version")) {
                    p.setSummary(PlaybackHolder.versionName);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so that preference changes stop reaching this
        // activity once it is destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public Preference.OnPreferenceClickListener infoClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().equals("info")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

                String dialogTitle = getString(R.string.menu_settings_info_dialog_title);
                String dialogMessage = getString(R.string.menu_settings_info_dialog_text);

                builder.setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setPositiveButton("OK", new DialogCancelListener());

                builder.show();
            }

            // Returning false reports the click as not consumed, so the preference's default click
            // handling still runs, for "info" as well.
            return false;
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The new value is read back from storage rather than passed in. false calls
        // dismissNotification or releaseMediaButton, and true calls notifyCurrentSong or
        // updateRemoteControl. With no service in PlaybackHolder, only the stored value changes.
        if (key.equals("show_notification")) {
            boolean setNotification = sharedPreferences.getBoolean("show_notification", false);

            if (!setNotification) {
                PlayAudioService pa = PlaybackHolder.playbackService;
                if (pa != null){
                    pa.dismissNotification();
                }
            } else {
                PlayAudioService pa = PlaybackHolder.playbackService;
                if (pa != null){
                    pa.notifyCurrentSong();
                }
            }
        }
        else if (key.equals("show_lock_widget")) {
            boolean setLockWidget = sharedPreferences.getBoolean("show_lock_widget", false);

            if (!setLockWidget) {
                PlayAudioService pa = PlaybackHolder.playbackService;
                if (pa != null){
                    pa.releaseMediaButton();
                }
            } else {
                PlayAudioService pa = PlaybackHolder.playbackService;
                if (pa != null){
                    // Every case where isPlaying() is false is reported as PLAYSTATE_PAUSED. For
                    // example, turning the widget on while playing sends PLAYSTATE_PLAYING.
                    int pState = pa.isPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED;
                    pa.updateRemoteControl(pState, pa.videoItem);
                }
            }
        }
    }
}
