/*
 * Processes the device-limit check result for a LiveTVAdFragment. The reply is unescaped and
 * decoded. Exactly "success" means within the limit and is only logged. Any other decoded text
 * opens a Device Limit Exceeded alert with the application's stored device-limit message, attaches
 * a LiveTVAdExceedsCloseListener for this fragment to its Ok button, and pauses the shared
 * playback service if present. A failed request, or a body that does not decode, only writes an
 * error log.
 */
package com.vallazo.android.ny2c.fragment;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.http.VideoAPIManager;
import app.listeners2.LiveTVAdExceedsCloseListener;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import playback.PlaybackHolder;

public final class LiveTVAdDeviceLimitListener implements VideoAPIManager.StringListener {
    public final LiveTVAdFragment fragment;

    public LiveTVAdDeviceLimitListener(LiveTVAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringFailed() {
        // No dialog and no pause: the failure is recorded in the log only.
        Log.e("LiveTVAdFrag", "checkDeviceLimit onFailure");

    }

    @Override
    public void onStringLoaded(final String string) {
        Log.i("LiveTVAdFrag", "checkDeviceLimit onSuccess" + string);
        // The body is HTML-unescaped, then Base64-decoded as UTF-8.
        String text = VideoAPIManager.decodeBase64(Html.fromHtml(string).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }
        // Example: a body of c3VjY2Vzcw== decodes to success and takes this branch. An
        // HTML-escaped form such as c3VjY2Vzcw&#61;&#61; gets there too after unescaping.
        if (text.equals("success")) {
            Log.i("LiveTVAdFrag", "checkDeviceLimit exceeds=false");
        } else {
            //exceeds = true
            Log.i("LiveTVAdFrag", "checkDeviceLimit exceeds=true"); // Show dialog that won't let user play content
            // Posted to the UI thread because the dialog creates and shows views; the alert
            // message is fetched inside the Runnable, at run time.
            fragment.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    /*The alert will contain a message from the device limit*/
                                                    String alert = KatapyChannelApplication.getInstance(fragment.activity.getApplicationContext()).subscriptionStatus.deviceLimitAlert;
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);
                                                    alertDialogBuilder.setMessage(alert);
                                                    alertDialogBuilder.setTitle("Device Limit Exceeded");
                                                    // Add the buttons
                                                    alertDialogBuilder.setPositiveButton("Ok", new LiveTVAdExceedsCloseListener(fragment));
                                                    AlertDialog dialog2 = alertDialogBuilder.create();
                                                    dialog2.show();
                                                    PlayAudioService player = PlaybackHolder.playbackService;
                                                    // With no service instance held, the dialog is shown
                                                    // and no pause is attempted.
                                                    if (player != null) {
                                                        player.pausePlayer();
                                                    }
                                                }
                                            });

        }
    }
}
