package com.vallazo.android.ny2c.fragment;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.http.VideoAPIManager;
import app.listeners2.PlayerExceedsCloseListener;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import playback.PlaybackHolder;

/**
 * Handles the device-limit response for PlayerActionsFragment. Any decoded reply except "success"
 * shows a dialog and pauses the player.
 */
public final class PlayerActionsDeviceLimitListener implements VideoAPIManager.StringListener {
    public final PlayerActionsFragment fragment;

    public PlayerActionsDeviceLimitListener(PlayerActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringFailed() {
        // A failure is only logged; nothing is blocked.
        Log.e("PlayerActionsFragment", "checkDeviceLimit onFailure");
    }

    @Override
    public void onStringLoaded(final String string) {
        Log.i("PlayerActionsFragment", "checkDeviceLimit onSuccess" + string);
        // The body is HTML-unescaped, then Base64-decoded as UTF-8.
        String text = VideoAPIManager.decodeBase64(Html.fromHtml(string).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }
        // An exact match is required. Empty or any other text means over the limit.
        if (text.equals("success")) {
            Log.i("PlayerActionsFragment", "checkDeviceLimit exceeds=false");
        } else {
            //exceeds = true
            Log.i("PlayerActionsFragment", "checkDeviceLimit exceeds=true"); // Show dialog that won't let user play content
            // The dialog has to be built on the UI thread.
            fragment.activity.runOnUiThread(new Runnable() {
                public void run() {
                    /*The alert will contain a message from the device limit*/
                    String alert = KatapyChannelApplication.getInstance(fragment.activity.getApplicationContext()).subscriptionStatus.deviceLimitAlert;
                    // Build an AlertDialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);
                    alertDialogBuilder.setMessage(alert);
                    alertDialogBuilder.setTitle("Device Limit Exceeded");
                    // Add the buttons
                    alertDialogBuilder.setPositiveButton("Ok", new PlayerExceedsCloseListener(fragment));
                    AlertDialog dialog2 = alertDialogBuilder.create();
                    dialog2.show();
                    // Pausing is skipped when no player is held.
                    PlayAudioService player = PlaybackHolder.playbackService;
                    if (player != null) {
                        player.pausePlayer();
                    }
                }
            });

        }
    }
}
