package com.vallazo.android.ny2c.activity;

import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.http.VideoAPIManager;
import app.listeners.ExceedsCloseListener;

/**
 * Listener notifies of device limit exceeded.
 */
public final class DeviceLimitCallback implements VideoAPIManager.StringListener {
    public final AudioPlayerActivity activity;

    /**
     * Callback constructor.
     *
     * @param activity - parent activity
     */
    public DeviceLimitCallback(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("AudioPlayerActivity", "checkDeviceLimit onSuccess" + response);

        String text = VideoAPIManager.decodeBase64(Html.fromHtml(response).toString());
        if (text == null) {
            // A reply that is not Base64, such as an error page, counts as a failed request.
            onStringFailed();
            return;
        }

        boolean exceeds = !(text.equals("success"));

        if (!exceeds) {
            Log.i("AudioPlayerActivity", "checkDeviceLimit exceeds=" + exceeds);

            // continue with logic to load the saved playstates
            activity.loadPlaystates(activity.user.ktyId, activity.user.account);
        } else {
            Log.i("AudioPlayerActivity", "checkDeviceLimit exceeds=" + exceeds);

            // show dialog to user (must  be run on UI thread)
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // show dialog, must be run on main thread
                    final String exceedsMessage =
                            KatapyChannelApplication
                                    .getInstance(activity.getApplicationContext())
                                    .subscriptionStatus.deviceLimitAlert;

                    // configure message alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    // set message
                    builder.setMessage(exceedsMessage);

                    // set title
                    builder.setTitle("Device Limit Exceeded");

                    // set listeners
                    builder.setPositiveButton("Ok", new ExceedsCloseListener(activity));

                    // create alert dialog and display
                    builder.create().show();
                }
            });
        }
    }

    @Override
    public final void onStringFailed() {
        Log.e("AudioPlayerActivity", "checkDeviceLimit onFailure");
    }
}
