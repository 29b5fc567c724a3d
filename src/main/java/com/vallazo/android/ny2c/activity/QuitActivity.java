/*
 * Shuts the app down. onCreate finishes at once, which leads to onDestroy. onDestroy cancels all
 * notifications, stops the playback and download services recorded in PlaybackHolder and clears
 * their references, calls the application's onTerminate and then ends the process.
 */
package com.vallazo.android.ny2c.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import playback.PlaybackHolder;

public class QuitActivity extends Activity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
		// stop the playback service
		Intent playIntent = PlaybackHolder.playbackIntent;
		// Each service is stopped only when its start intent was recorded. Clearing both fields
		// keeps later code from using a stopped service.
		if (playIntent != null)
		{
			stopService(playIntent);
			PlaybackHolder.playbackIntent = null;
			PlaybackHolder.playbackService = null;
		}

		// stop the download service
		Intent downloadIntent = PlaybackHolder.downloadIntent;
		if (downloadIntent != null)
		{
			stopService(downloadIntent);
			PlaybackHolder.downloadIntent = null;
			PlaybackHolder.downloadService = null;
		}
		
		KatapyChannelApplication application = KatapyChannelApplication.getInstance(this);
		application.onTerminate();
		
		// Runs last because System.exit ends the process and nothing after it would run.
		System.exit(0);
	}
}
