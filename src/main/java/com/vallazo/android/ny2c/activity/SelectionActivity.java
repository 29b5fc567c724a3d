/*
 * Shows the galleries of one selection in a grid, chosen by the intent's "cd" extra. onCreate
 * binds the views and finds the GalleriesGridFragment. When the application's user has a ktyId, it
 * shows the loading state and sends a GET to the selection endpoint with the id, code and account,
 * passing the reply to SelectionLoadListener. With no user or no ktyId, nothing is requested and
 * only an error is logged. onResume destroys the player held in PlaybackHolder.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.model.ContentItem;
import app.model.UserProfile;
import playback.PlaybackHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;

import util.LogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class SelectionActivity extends BaseActivity {

	public ContentItem currentItem = null;
	/**
	 * The intent's "cd" extra; when the extra is absent it is null and no cd parameter is sent.
	 */
	public String selectionCd = null;

	public GalleriesGridFragment galleriesFragment;

	@BindView(R.id.toolbar) public Toolbar _toolbar;
	@BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myhistory);
		ButterKnife.bind(this);
		setupToolbar(_toolbar,true,null);
		configureBottomNavigation(_bottomToolbar);
		currentSection = "selection";

		Intent inIntent = getIntent();
		selectionCd = inIntent.getStringExtra("cd");

		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.galleriesgrid_fragment);
		galleriesFragment = (GalleriesGridFragment) fragment;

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
			Log.e("SelectionActivity", "loadSelection no ktyid");
		} else {
			LogHelper.logValue("loadSelection for ktyid ", ktyid, "SelectionActivity");
			galleriesFragment.showLoading();
			SelectionLoadListener listener = new SelectionLoadListener(this);
			Map<String, String> params = new LinkedHashMap<String, String>();
			// A zero-length id still sends the request, only without the ktyid key.
			if (ktyid.length() > 0) {
				params.put("ktyid", ktyid);
			}
			if (code != null) {
				params.put("cd", code);
			}
			if (account != null) {
				params.put("accapp", account);
			}
			// Parameters go in the order ktyid, cd, accapp, each only when present.
			String urlStr = CustomHttpClient.getInstance(this).getAbsoluteUrl("/android/selection.php", params);
			CustomHttpClient.getClient().get(urlStr, new VideoAPIManager.VideoCategoryResponseHandler(listener));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("SelectionActivity", "onResume");
		currentSection = "selection";
		// playbackService is used here without a check, so it must be set before this screen
		// resumes.
		PlaybackHolder.playbackService.destroyPlayer();
		PlaybackHolder.playbackStarted = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
