/*
 * Shows play-history videos in a grid. onCreate binds the toolbars, sets up bottom navigation and
 * finds the videos grid fragment. Each onResume stops any playback and, when the application user
 * has a ktyId, requests the play history content URL with a ktyid parameter.
 * VideoCategoryResponseHandler parses the response and hands it to a HistoryLoadListener built
 * with this activity, so each return to the screen sends a new request.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.VideosGridFragment;

import app.model.ContentItem;
import app.listeners.BaseActivity;
import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import playback.PlaybackHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyHistoryContentActivity extends BaseActivity
{
	private static final String LOG_TAG = "MyHistoryContentAct";

	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	@BindView(R.id.navigation)
	public BottomNavigationView _bottomToolbar;
	
	public VideosGridFragment videosFragment;
	
	public ContentItem featuredItem = null;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");

		setContentView(R.layout.activity_myhistorycontent);
		ButterKnife.bind(this);

		setupToolbar(_toolbar, true, null);
		configureBottomNavigation(_bottomToolbar);
		
		Log.i(LOG_TAG, "onCreate, before init grid");
		videosFragment = (VideosGridFragment)getSupportFragmentManager().findFragmentById(R.id.videosgrid_fragment);
		Log.i(LOG_TAG, "onCreate, after init grid");
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		
	    // Requires PlaybackHolder.playbackService to be set before this screen resumes, because it
	    // is used without a null check.
	    PlaybackHolder.playbackService.destroyPlayer();
	    PlaybackHolder.playbackStarted = false;

	    String ktyid = KatapyChannelApplication.getInstance(getApplicationContext()).user.ktyId;
    	if (ktyid == null)
    	{
			// Without a user id only an error is logged, and no request is sent.
			Log.e(LOG_TAG, "loadHistory no ktyid");
    	}
    	else
    	{
			Log.i(LOG_TAG, "loadHistory for ktyid "+ktyid);
			
			// The listener gets this activity to deliver the parsed categories.
			HistoryLoadListener listener = new HistoryLoadListener(this);
			
	        Map<String, Object> params = new LinkedHashMap<String, Object>();
	        params.put("ktyid", ktyid);
			Log.i("VideoAPIManager", "Load playhistory for ktyid "+ktyid);

			// getInstance is called before getAbsoluteUrl and getClient, in the same order as in
			// MyHistoryActivity. Its return value is not used.
			CustomHttpClient.getInstance(this);
			String url = CustomHttpClient.getAbsoluteUrl("/android/ps/playhistory_content_get.php", params);
			CustomHttpClient.getClient().get(url, new VideoAPIManager.VideoCategoryResponseHandler(listener));
    	}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}
}
