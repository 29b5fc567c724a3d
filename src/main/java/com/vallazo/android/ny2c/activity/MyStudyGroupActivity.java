/*
 * Offers two ways out of the study group screen. onContinue opens GetAccessActivity and onSkip
 * opens ChannelActivity, and both finish this screen so the back key does not return to it. Each
 * resume stops any playback left running by other screens.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;

import app.listeners.BaseActivity;
import playback.PlaybackHolder;

public class MyStudyGroupActivity extends BaseActivity
{
	private static final String LOG_TAG = "MyStudyGroupActivity";

	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	@BindView(R.id.navigation)
	public BottomNavigationView _bottomToolbar;
	
	/**
	 * Finishing right after startActivity removes this screen from the back stack.
	 */
	public void onContinue(View view)
	{
		Log.i(LOG_TAG, "onContinue");
		
		Intent intent = new Intent(this, GetAccessActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mystudygroup);
		ButterKnife.bind(this);

		setupToolbar(_toolbar, true, null);
		configureBottomNavigation(_bottomToolbar);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		Log.i(LOG_TAG, "onResume");

	    // Requires PlaybackHolder.playbackService to be set, because destroyPlayer is called
	    // without a null check.
	    PlaybackHolder.playbackService.destroyPlayer();
	    PlaybackHolder.playbackStarted = false;
	}
	
	public void onSkip(View view)
	{
		Log.i(LOG_TAG, "onSkip");

		Intent intent = new Intent(this, ChannelActivity.class);
		startActivity(intent);
		finish();
	}
}
