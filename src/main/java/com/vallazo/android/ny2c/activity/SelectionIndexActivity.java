/*
 * Lists the galleries of a selection index in a GalleriesListFragment, chosen by the intent's "cd"
 * extra. onCreate binds the views. When the application's user has a ktyId, it makes the progress
 * spinner visible and sends a GET to the selection-index endpoint with ktyid, cd and accapp,
 * passing the reply to SelectionIndexListener. Without a ktyId it only logs an error. The back key
 * is consumed with no effect, and the PlaybackHolder player is released at several lifecycle
 * points.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.model.ContentItem;
import app.model.UserProfile;
import playback.PlaybackHolder;
import util.LogHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.GalleriesListFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectionIndexActivity extends BaseActivity {

	public ArrayList<ContentItem> items = null;
	/**
	 * The intent's "cd" extra, read once in onCreate; when it is null, no cd parameter is sent.
	 */
	public String selectionCd = null;

	public GalleriesListFragment galleriesFragment;

	@BindView(R.id.toolbar) public Toolbar _toolbar;
	@BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;
	@BindView(R.id.progress_spinner) public ProgressBar progressSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SelectionIndexActivity", "onCreate");

		setContentView(R.layout.activity_selectionindex);
		ButterKnife.bind(this);
		setupToolbar(_toolbar,true,null);
		configureBottomNavigation(_bottomToolbar);
		currentSection = "selectionIndex";

		Intent inIntent = getIntent();
		selectionCd = inIntent.getStringExtra("cd");

		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.gallerieslist_fragment);
		galleriesFragment = (GalleriesListFragment) fragment;

		KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
		String ktyid = null;
		String account = null;
		UserProfile user = app.user;
		if (user != null) {
			ktyid = user.ktyId;
			account = user.account;
		}
		String code = selectionCd;
		if (ktyid == null) {
			Log.e("SelectionIndexActivity", "loadSelectionIndex no ktyid");
		} else {
			LogHelper.logValue("loadSelectionIndex for ktyid ", ktyid, "SelectionIndexActivity");
			// Shown only on the path that sends a request; a missing ktyId leaves the spinner as
			// the layout defines it.
			progressSpinner.setVisibility(View.VISIBLE);
			SelectionIndexListener listener = new SelectionIndexListener(this);
			Map<String, String> params = new LinkedHashMap<String, String>();
			// Parameters follow the order ktyid, cd, accapp, each added only when present; a
			// zero-length ktyid leaves that key out but still sends the request.
			if (ktyid.length() > 0) {
				params.put("ktyid", ktyid);
			}
			if (code != null) {
				params.put("cd", code);
			}
			if (account != null) {
				params.put("accapp", account);
			}
			// The reply goes through VideoCategoryResponseHandler to SelectionIndexListener, which
			// is given this activity.
			String urlStr = CustomHttpClient.getInstance(this).getAbsoluteUrl("/android/selection_index.php", params);
			CustomHttpClient.getClient().get(urlStr, new VideoAPIManager.VideoCategoryResponseHandler(listener));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("SelectionIndexActivity", "onResume");
		currentSection = "selectionIndex";
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("SelectionIndexActivity", "onPause");
		// The player is released on pause, on stop and on a new intent; each call is skipped when
		// no playbackService exists.
		if (PlaybackHolder.playbackService != null) {
			PlaybackHolder.playbackService.releasePlayer();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("SelectionIndexActivity", "onStop");
		if (PlaybackHolder.playbackService != null) {
			PlaybackHolder.playbackService.releasePlayer();
		}
	}

	/**
	 * Since super is not called, the back key neither finishes this activity nor returns to the
	 * previous one.
	 */
	@Override
	public void onBackPressed() {
		// going back is disabled here
	}

	@Override
	public void onNewIntent(Intent intent){
		Log.i("SelectionIndexActivity", "onNewIntent ");
		if (PlaybackHolder.playbackService != null) {
			PlaybackHolder.playbackService.releasePlayer();
		}
	}
}
