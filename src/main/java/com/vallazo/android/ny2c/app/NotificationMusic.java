/*
 * Manages the music notification on top of BaseNotification. Construction cancels every
 * notification the app has posted. The static receiver toggles play and pause on the shared
 * PlayAudioService, and updatePlayButton swaps the button icon and reposts the notification.
 */
package com.vallazo.android.ny2c.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;

import music.BaseNotification;
import playback.PlaybackHolder;

public final class NotificationMusic extends BaseNotification {

    /**
     * These fields are public and stay null until set from outside; updatePlayButton does nothing
     * while remoteViews or builder is null.
     */
    public Context context = null;
    public Service service = null;
    public Notification.Builder builder = null;
    public RemoteViews remoteViews = null;
    public NotificationManager notificationManager = null;

    public NotificationMusic(Context c) {
        super();

        // Cancel any notifications that may have been set previously
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Being static, it holds no NotificationMusic reference. It acts only through
     * PlaybackHolder.playbackService.
     */
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service is read fresh from PlaybackHolder on each broadcast, so a missing
            // service is only logged.
            PlayAudioService audioServiceInstance = PlaybackHolder.playbackService;
            if (audioServiceInstance != null) {
                // Paused resumes playback, and any other state pauses it.
                if (audioServiceInstance.mCurrentState == PlayAudioService.STATE_PAUSED) {
                    audioServiceInstance.resumePlayer();
                } else {
                    audioServiceInstance.pausePlayer();
                }
            } else {
                Log.e("NotificationMusic", "NotificationPlayButtonHandler onReceive music service is null");
            }
        }

    }

    public void updatePlayButton(boolean isPlaying) {
        if (remoteViews != null && builder != null) {
            // A true argument selects the play-circle icon and false selects the pause-circle
            // icon.
            remoteViews.setImageViewResource(R.id.notification_button_play, (isPlaying) ? R.drawable.ic_play_circle_outline_white_48dp : R.drawable.ic_pause_circle_outline_white_48dp);
            builder.setContent(remoteViews);
            // Posting under the inherited notificationId replaces the notification already shown
            // instead of adding a new one.
            notificationManager.notify(notificationId, builder.build());
        }
    }

}
