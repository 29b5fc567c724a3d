package com.vallazo.android.ny2c.fragment;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.http.VideoAPIManager;
import app.listeners2.LiveTvExceedsDialogListener;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import playback.PlaybackHolder;

/**
 * Handles the device-limit response for LiveTVPlayerFragment. A decoded value other than "success"
 * shows a dialog and pauses audio.
 */
public final class LiveTVPlayerDeviceLimitListener implements VideoAPIManager.StringListener{
    public final LiveTVPlayerFragment fragment;

    public LiveTVPlayerDeviceLimitListener(LiveTVPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringFailed() {
        // Only logged; playback is not blocked on failure.
        Log.e("LiveTVPlayerFrag", "checkDeviceLimit onFailure");
    }

    @Override
    public void onStringLoaded(final String string) {
        Log.i("LiveTVPlayerFrag", "checkDeviceLimit onSuccess" + string);
        // The body is HTML-unescaped, then Base64-decoded as UTF-8.
        String text = VideoAPIManager.decodeBase64(Html.fromHtml(string).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }
        // The match is exact, so empty or other text counts as over the limit.
        if (text.equals("success")) {
            Log.i("LiveTVPlayerFrag", "checkDeviceLimit exceeds=false");
        } else {
            //exceeds = true
            Log.i("LiveTVPlayerFrag", "checkDeviceLimit exceeds=true"); // Show dialog that won't let user play content
            // The dialog is created on the UI thread.
            fragment.activity.runOnUiThread(new Runnable() {
                public void run() {
                    /*The alert will contain a message from the device limit*/
                    String alert = KatapyChannelApplication.getInstance(fragment.activity.getApplicationContext()).subscriptionStatus.deviceLimitAlert;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);
                    alertDialogBuilder.setMessage(alert);
                    alertDialogBuilder.setTitle("Device Limit Exceeded");
                    // Add the buttons
                    alertDialogBuilder.setPositiveButton("Ok", new LiveTvExceedsDialogListener(fragment));
                    AlertDialog dialog2 = alertDialogBuilder.create();
                    dialog2.show();
                    // Pauses only if a player exists.
                    PlayAudioService player = PlaybackHolder.playbackService;
                    if (player != null) {
                        player.pausePlayer();
                    }
                }
            });


        }
    }
}
