/*
 * Lists the downloaded seasons of one series from app storage and keeps that list and a
 * pending-downloads strip in step with the download service. onCreate reads the series code and
 * edit flag from the launching intent, finds the season list and pending downloads fragments, and
 * registers a local broadcast receiver, which onDestroy unregisters. When a download service is
 * set in PlaybackHolder, onResume scans that series' folder under the service's files directory,
 * builds one ContentItem per season folder and hands the items to the season list fragment's
 * adapter. Broadcasts about season or series availability or a pending download replace the screen
 * with a fresh copy. A failed download only resizes the strip and may show an out-of-space toast.
 */
package com.vallazo.android.ny2c.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.fragment.OfflineSeasonListFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import app.model.ContentItem;
import app.listeners.BaseActivity;
import app.listeners2.OfflineSeasonItemClickListener;
import app.adapters.OfflineSeasonListAdapter;
import download.DirectoryFilter;
import playback.PlaybackHolder;
import util.LogHelper;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MyDownloadsSeasonActivity extends BaseActivity
{
	private static final String LOG_TAG = "MyDownloadsSeasonAct";
	/**
	 * updateContentOffset collapses the pending strip to zero height when the service's
	 * pendingDownloads count equals this value.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Series code from the "gallerycd" extra. It names the series folder after
	 * DownloadService.sanitizeName, supplies the list title, and while it is null relaunchActivity
	 * does nothing.
	 */
	public String galleryCd;

	/**
	 * onCreate and onResume reload it from the "isedit" extra, and edit and cancel update it.
	 * relaunchActivity passes it on, so the new copy reopens in the same mode.
	 */
	public Boolean isEdit = false;

	@BindView(R.id.toolbar)
	public Toolbar _toolbar;

	public OfflineSeasonListFragment seasonListFragment;
	public PendingDownloadsFragment pendingDownloadsFragment;

	/**
	 * True from onCreate or onResume until onPause. relaunchActivity ignores broadcasts while it
	 * is false, so a screen in the background does not restart itself.
	 */
	public Boolean isResumed = false;

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives broadcasts only while the activity is alive.
	 */
	public DownloadReceiver downloadReceiver = new DownloadReceiver();
	class DownloadReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The event kind travels as a string extra, not as the intent's action. The filter
			// matches only the DOWNLOAD_SERVICE action, and an intent without this extra is
			// ignored.
			String action = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
			if (action == null)
				return;
					
			if (action.equals("com.vallazo.android.katapy.action.SEASON_UNAVAILABLE") ||
				action.equals("com.vallazo.android.katapy.action.SEASON_AVAILABLE") ||
				action.equals("com.vallazo.android.katapy.action.SEASON_UNAVAILABLE") ||
				action.equals("com.vallazo.android.katapy.action.SERIES_AVAILABLE") ||
				action.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING"))
			{
				// These events change which season folders exist, so the screen is rebuilt through
				// a new activity instead of being refreshed in place.
				relaunchActivity();
			}
			else if (action.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED"))
			{
				// Second extra carrying the failure reason. Only the out-of-space reason leads to
				// a toast.
				String reason = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
				
				//show any currently pending downloads
				MyDownloadsSeasonActivity.this.updateContentOffset();

				// Any other reason, including a null one, only resizes the strip above.
				if ("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(reason))
				{
					//Show a message to the user to free up some storage
					MyDownloadsSeasonActivity.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							Context context = MyDownloadsSeasonActivity.this.getApplicationContext();
							Toast.makeText(context, "Insufficient space, download failed.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			LogHelper.log("local broadcast received ", action, LOG_TAG);
		}
	}
	
	/**
	 * Converts dp to pixels with the display density and rounds to the nearest pixel by adding 0.5
	 * before truncating to int. For example, 56 dp at density 2.0 gives 112.5, which becomes 112.
	 * Nothing happens if the fragment or its view does not exist yet.
	 */
	public final void setPendingListHeight(int heightInDp)
	{
		if (pendingDownloadsFragment == null)
			return;
		
		View view = pendingDownloadsFragment.getView();
		if (view == null)
			return;
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		float density = getResources().getDisplayMetrics().density;
		params.height = (int)((heightInDp * density) + 0.5f);
		// Setting the params again asks the view to lay out with the new height. Changing the
		// params object alone does not.
		pendingDownloadsFragment.getView().setLayoutParams(params);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		isResumed = true;

		// Stops any player left from another screen so no audio keeps playing while downloads are
		// browsed.
		PlayAudioService audioService = PlaybackHolder.playbackService;
		if (audioService != null)
			audioService.destroyPlayer();

	    PlaybackHolder.playbackStarted = false;
	    
	    String seriesCd = galleryCd;
	    if (PlaybackHolder.downloadService != null)
	    {
			ArrayList<ContentItem> seasons = new ArrayList<ContentItem>();
			DownloadService downloadService = PlaybackHolder.downloadService;
			// Season folders live under filesDir/<sanitized series code>/, one directory per
			// season.
			String seriesDirName = DownloadService.sanitizeName(seriesCd);
			File filesDir = downloadService.getApplicationContext().getFilesDir();
			// listFiles returns null when the folder is missing or cannot be read. In that case
			// the season list stays empty, and the edit button is hidden further down.
			File[] seasonDirs = new File(filesDir, seriesDirName).listFiles(new DirectoryFilter());
			if (seasonDirs != null)
			{
				ArrayList<String> seasonNames = new ArrayList<String>();
				for (File seasonDir : seasonDirs)
				{
					// Keeps only entries that really are directories, in addition to the
					// DirectoryFilter pass.
					if (seasonDir.isDirectory())
					{
						Log.i(LOG_TAG, "loadSeasonsFromLocal "+seasonDir.getName());
						//folder names store '/' as "@@"
						seasonNames.add(seasonDir.getName().replaceAll("@@", "/"));
					}
				}
				//reverse alphabetical order
				Collections.sort(seasonNames, Collator.getInstance(new Locale("en")));
				// The English Collator does not compare numbers by value. "Season 1", "Season 2"
				// and "Season 10" sort as 1, 10, 2 and are then reversed to 2, 10, 1.
				Collections.reverse(seasonNames);
				for (String seasonName : seasonNames)
				{
					Log.i(LOG_TAG, "loadSeasonsFromLocal "+seasonName);
					// Each season item carries only its display name and the series code. Other
					// ContentItem fields stay at their defaults.
					ContentItem season = new ContentItem();
					season.name = seasonName;
					season.seriesName = seriesCd;
					seasons.add(season);
				}
			}
			
			// For example, series code "abc" shows the title "/ ABC".
			String title = "/ " + seriesCd.toUpperCase();
			seasonListFragment.titleText.setText(title);
			seasonListFragment.seriesCd = seriesCd;
			seasonListFragment.seasons = seasons;
			OfflineSeasonListAdapter adapter = seasonListFragment.adapter;
			// On the first resume the adapter and item click listener are created. Later resumes
			// reuse the adapter and replace its contents, so the list keeps its listener.
			if (adapter == null)
			{
				adapter = seasonListFragment.adapter = new OfflineSeasonListAdapter(seasonListFragment.activity, seasons, seasonListFragment.getResources(), Boolean.FALSE);
				seasonListFragment.listView.setAdapter(adapter);
				seasonListFragment.listView.setOnItemClickListener(new OfflineSeasonItemClickListener(seasonListFragment));
			}
			else
			{
				adapter.clear(); adapter.addAll(seasons);
				// Tells the list view that the items were swapped after clear and addAll.
				adapter.notifyDataSetChanged();
			}
			
			//the edit button is only shown when there are seasons and edit mode is off
			if (seasons.size() == 0)
				seasonListFragment.editButton.setVisibility(View.GONE);
			else if (seasonListFragment.cancelButton.getVisibility() == View.GONE)
				seasonListFragment.editButton.setVisibility(View.VISIBLE);
	    }

	    Intent intent = getIntent();
	    isEdit = intent.getBooleanExtra("isedit", false);
		Log.i(LOG_TAG, "onResume, isEdit "+isEdit);
	    // Puts the fragment back into edit mode when the screen was opened or relaunched with
	    // "isedit" set.
	    if (isEdit)
	    	seasonListFragment.edit(null);
	    
		// Run last so the strip height matches the pending count at the end of each resume.
		updateContentOffset();
	}
	
	/**
	 * The strip is 56 dp tall only while a download service exists and its pending count differs
	 * from DEFAULT_VALUE. Otherwise it is 0 dp, which hides it.
	 */
	public final void updateContentOffset()
	{
		int contentOffsetInDp = 0;
		if (PlaybackHolder.downloadService != null &&
			PlaybackHolder.downloadService.pendingDownloads != DEFAULT_VALUE)
			contentOffsetInDp = 56;	
		setPendingListHeight(contentOffsetInDp);
	}
    
    /**
     * Leaves edit mode in the fragment and records the change so that relaunchActivity carries it
     * over.
     */
    public void cancel(View view)
    {
    	seasonListFragment.cancel(view);
    	isEdit = false;
    }

    /**
     * Enters edit mode in the fragment and records the change for relaunchActivity.
     */
    public void edit(View view)
    {
    	seasonListFragment.edit(view);
    	isEdit = true;
    }
    
    public void showAll(View view)
    {
    	seasonListFragment.showAll(view);
    }

	@Override
	public final void onBackPressed()
	{
		Log.i(LOG_TAG, "onBackPressed");

		//end edit mode instead of leaving the screen
		seasonListFragment.cancel(null);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");

		setContentView(R.layout.activity_mydownloadsseason);
		ButterKnife.bind(this);

		shareHidden = true;
		
		// Set here too, so broadcasts arriving between onCreate and the first onResume can already
		// relaunch the screen.
		isResumed = true;
		setupToolbar(_toolbar, true, null);

		galleryCd = getIntent().getStringExtra("gallerycd");

		Intent intent = getIntent();
		isEdit = intent.getBooleanExtra("isedit", false);

		//Load fragments
		seasonListFragment = (OfflineSeasonListFragment)getSupportFragmentManager().findFragmentById(R.id.offlineseasonlist_fragment);
		pendingDownloadsFragment = (PendingDownloadsFragment)getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);
		
		// Sizes the strip once as soon as the fragments are found, before the first onResume.
		updateContentOffset();
		
		//Register for local broadcast
		LocalBroadcastManager
			.getInstance(getApplicationContext())
			.registerReceiver(downloadReceiver, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
	}

	@Override
	public final void onDestroy()
	{
		// The receiver is removed before super.onDestroy so no broadcast reaches a destroyed
		// activity.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// From here on, broadcasts no longer relaunch the screen until it resumes again.
		isResumed = false;
	}

	/**
	 * Starts a fresh copy of this screen with the same gallery code and edit flag, rather than
	 * refreshing in place, and closes this one.
	 */
	public final void relaunchActivity()
	{
		// A paused screen is not replaced. It scans the folder again in onResume anyway.
		if (isResumed == false)
			return;
		
		if (galleryCd == null)
			return;
		
		Intent intent = new Intent(this, MyDownloadsSeasonActivity.class);
		intent.putExtra("gallerycd", galleryCd);
		intent.putExtra("isedit", isEdit);
		startActivity(intent);
		
		// The pending strip is resized before this copy finishes.
		updateContentOffset();
		// Finishing removes the old copy, so only the new one stays on the back stack.
		finish();
	}
}
