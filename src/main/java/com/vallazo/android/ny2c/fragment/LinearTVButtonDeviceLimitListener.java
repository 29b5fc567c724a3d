/*
 * Reacts to the result of a device-limit check for a LinearTVButtonFragment. After unescaping and
 * decoding, a reply whose text is exactly "success" only logs. Any other decoded text opens an
 * alert titled Device Limit Exceeded, with the message kept in the application's subscription
 * status. That alert's Ok button goes to a LinearTvButtonExceedsDialogListener for this fragment,
 * and the shared playback service is paused if one is set. A failed request or an undecodable body
 * ends in a log line.
 */
package com.vallazo.android.ny2c.fragment;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.http.VideoAPIManager;
import app.listeners2.LinearTvButtonExceedsDialogListener;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import playback.PlaybackHolder;

public final class LinearTVButtonDeviceLimitListener implements VideoAPIManager.StringListener {
    public final LinearTVButtonFragment fragment;

    public LinearTVButtonDeviceLimitListener(LinearTVButtonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringFailed() {
        // Logging is all a failure does: nothing is retried and no dialog appears.
        Log.e("LinearTVButtonFrag", "checkDeviceLimit onFailure");

    }

    @Override
    public void onStringLoaded(final String string) {
        Log.i("LinearTVButtonFrag", "checkDeviceLimit onSuccess" + string);
        // The body is HTML-unescaped, then Base64-decoded as UTF-8.
        String text = VideoAPIManager.decodeBase64(Html.fromHtml(string).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }
        // Whole-string, case-sensitive match: decoded text such as SUCCESS, or success followed by
        // a space, counts as exceeded.
        if (text.equals("success")) {
            Log.i("LinearTVButtonFrag", "checkDeviceLimit exceeds=false");
        } else {
            //exceeds = true
            Log.i("LinearTVButtonFrag", "checkDeviceLimit exceeds=true"); // Show dialog that won't let user play content
            // The dialog touches views, so it is posted to the UI thread; runOnUiThread runs it at
            // once when already there.
            fragment.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    /*The alert will contain a message from the device limit*/
                                                    String alert = KatapyChannelApplication.getInstance(fragment.activity.getApplicationContext()).subscriptionStatus.deviceLimitAlert;
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.activity);
                                                    alertDialogBuilder.setMessage(alert);
                                                    alertDialogBuilder.setTitle("Device Limit Exceeded");
                                                    // Add the buttons
                                                    alertDialogBuilder.setPositiveButton("Ok", new LinearTvButtonExceedsDialogListener(fragment));
                                                    AlertDialog dialog2 = alertDialogBuilder.create();
                                                    dialog2.show();
                                                    // Playback is paused after the dialog is shown, and
                                                    // only if the static service field holds an
                                                    // instance.
                                                    PlayAudioService player = PlaybackHolder.playbackService;
                                                    if (player != null) {
                                                        player.pausePlayer();
                                                    }
                                                }
                                            });

        }
    }
}
