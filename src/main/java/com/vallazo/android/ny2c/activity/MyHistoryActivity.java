/*
 * Shows the user's "Continue Watching" galleries. onCreate finds the galleries grid fragment and
 * calls loadHistory with the application user's ktyId. onResume stops any playback and loads
 * again, so the grid is refreshed each time the screen returns. loadHistory requests the play
 * history URL with a ktyid parameter through the shared HTTP client. VideoCategoryResponseHandler
 * passes the result to the listener, which either shows a toast or shows the first category's
 * subcategories in the grid on the UI thread.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;

import app.model.ContentItem;
import app.listeners.BaseActivity;
import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.art.AnalyticsHelper;
import playback.PlaybackHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyHistoryActivity extends BaseActivity
{
	private static final String LOG_TAG = "MyHistoryActivity";

	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	@BindView(R.id.navigation)
	public BottomNavigationView _bottomToolbar;
	
	public GalleriesGridFragment galleriesFragment;
	
	/**
	 * First category from the latest successful load. The UI runnable reads it when it runs, not
	 * when it is posted.
	 */
	public ContentItem featuredItem = null;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myhistory);
		ButterKnife.bind(this);

		setupToolbar(_toolbar, true, null);
		configureBottomNavigation(_bottomToolbar);
		
		currentSection = "history";
		
		galleriesFragment = (GalleriesGridFragment)getSupportFragmentManager().findFragmentById(R.id.galleriesgrid_fragment);
		
		loadHistory(KatapyChannelApplication.getInstance(getApplicationContext()).user.ktyId);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		
		// Restored on every resume, in addition to onCreate, so the section stays "history" when
		// the user comes back to this screen.
		currentSection = "history";

		// Stops any player left running by another screen before the history is shown.
		if (PlaybackHolder.playbackService != null) PlaybackHolder.playbackService.destroyPlayer();
	    PlaybackHolder.playbackStarted = false;
	    
		loadHistory(KatapyChannelApplication.getInstance(getApplicationContext()).user.ktyId);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

    public final void loadHistory(String ktyid)
    {
    	// Without a user id no request is made, and the grid keeps whatever it showed before.
    	if (ktyid == null)
    	{
			Log.e(LOG_TAG, "loadHistory no ktyid");
    		return;
    	}
    		
		Log.i(LOG_TAG, "loadHistory for ktyid "+ktyid);
		
        VideoAPIManager.CategoryListener listener = new VideoAPIManager.CategoryListener()
        {
			@Override
			public void onError(final Error error)
			{
				Log.e(LOG_TAG, "VideoAPIManager.VideoCategoryLoaderListener loadHistory onFailure");
				// The toast is posted to the UI thread whichever thread runs the callback.
				MyHistoryActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Uses the error's message when one is given, otherwise a fixed fallback
						// text.
						Toast.makeText(MyHistoryActivity.this, error != null ? error.getMessage() : "Unable to load Continue Watching data", Toast.LENGTH_SHORT).show();
					}
				});
			}
	
			@Override
			public void onCategories(ArrayList<ContentItem> categories)
			{
				Log.i(LOG_TAG, "VideoAPIManager.VideoCategoryLoaderListener loadHistory onSuccess");
				// An empty result changes nothing on screen. Only the first category is used when
				// there are several.
				if (categories.size() > 0)
				{
					featuredItem = categories.get(0);
					MyHistoryActivity.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							ContentItem item = featuredItem;
							
							Log.i(LOG_TAG, "displayResults for "+item.name); 
		
							//track the page view
							AnalyticsHelper.trackPageview(MyHistoryActivity.this, MyHistoryActivity.this.getResources().getString(R.string.analytics_page_name_history));
		
							//display the galleries
							galleriesFragment.showGalleries("Continue Watching", new ArrayList<ContentItem>(Arrays.asList(item.subCategories)));
						}
					});
				}
			}
		};
		
        // A LinkedHashMap keeps the parameters in insertion order when they become the query
        // string.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("ktyid", ktyid);
		Log.i("VideoAPIManager", "Load playhistory for ktyid "+ktyid);
    	
		// The returned instance is unused. The call is kept ahead of getAbsoluteUrl and getClient.
		CustomHttpClient.getInstance(this);
		String url = CustomHttpClient.getAbsoluteUrl("/android/ps/playhistory_get.php", params);
		// VideoCategoryResponseHandler parses the response and calls the listener's onCategories
		// or onError.
		CustomHttpClient.getClient().get(url, new VideoAPIManager.VideoCategoryResponseHandler(listener));
    }

}
