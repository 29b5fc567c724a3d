/*
 * Handles the reply of a device-limit check made for a LinearTVAdFragment. The body is unescaped
 * and decoded. Any decoded text other than exactly "success" means the limit is exceeded. In that
 * case a dialog with the application's stored device-limit alert is shown on the UI thread, its Ok
 * button goes to a LinearTvAdExceedsDialogListener for the same fragment, and the shared playback
 * service is paused when one is set. Failed or undecodable replies are only logged.
 */
package com.vallazo.android.ny2c.fragment;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.http.VideoAPIManager;
import app.listeners2.LinearTvAdExceedsDialogListener;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import playback.PlaybackHolder;

public final class LinearTVAdDeviceLimitListener implements VideoAPIManager.StringListener {
    public final LinearTVAdFragment fragment;

    public LinearTVAdDeviceLimitListener(LinearTVAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringFailed() {
        // Only logs, so a failed check neither shows the dialog nor pauses playback.
        Log.e("LinearTVAdFrag", "checkDeviceLimit onFailure");

    }

    @Override
    public void onStringLoaded(final String string) {
        Log.i("LinearTVAdFrag", "checkDeviceLimit onSuccess" + string);
        // The body is HTML-unescaped, then Base64-decoded as UTF-8.
        String text = VideoAPIManager.decodeBase64(Html.fromHtml(string).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }
        // The match is exact and case-sensitive. For example, the body c3VjY2Vzcw&#61;&#61;
        // unescapes to c3VjY2Vzcw== and decodes to success, so nothing is shown.
        if (text.equals("success")) {
            Log.i("LinearTVAdFrag", "checkDeviceLimit exceeds=false");
        } else {
            //exceeds = true
            Log.i("LinearTVAdFrag", "checkDeviceLimit exceeds=true"); // Show dialog that won't let user play content
            // View work has to run on the UI thread, so the dialog is built in a Runnable posted
            // there, and the alert text is read when that Runnable runs.
            fragment.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    /*The alert will contain a message from the device limit*/
                                                    String alert = KatapyChannelApplication.getInstance(fragment.activity.getApplicationContext()).subscriptionStatus.deviceLimitAlert;
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);
                                                    alertDialogBuilder.setMessage(alert);
                                                    alertDialogBuilder.setTitle("Device Limit Exceeded");
                                                    // Add the buttons
                                                    alertDialogBuilder.setPositiveButton("Ok", new LinearTvAdExceedsDialogListener(fragment));
                                                    AlertDialog dialog2 = alertDialogBuilder.create();
                                                    dialog2.show();
                                                    PlayAudioService player = PlaybackHolder.playbackService;
                                                    // When no playback service is held, only the dialog
                                                    // appears.
                                                    if (player != null) {
                                                        player.pausePlayer();
                                                    }
                                                }
                                            });

        }
    }
}
