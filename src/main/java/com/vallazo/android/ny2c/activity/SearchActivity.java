/*
 * Search screen that sends the text typed into the search field to the search-results endpoint and
 * shows the answer in a grid fragment. onCreate binds the views, finds the GalleriesGridFragment
 * and routes the keyboard's search action to search. search adds the user's account when one
 * exists, shows the fragment's loading state, and issues a GET through CustomHttpClient with
 * SearchLoadListener as the receiver, then hides the soft keyboard. onResume stops any player held
 * in PlaybackHolder.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.vallazo.android.ny2c.fragment.GalleriesGridFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity {

	@BindView(R.id.input_search) public EditText _searchText;
	@BindView(R.id.navigation) public BottomNavigationView _bottomToolbar;

	/**
	 * Found by id in onCreate; search calls showLoading on it, so it must be set before any search
	 * runs.
	 */
	public GalleriesGridFragment galleriesFragment;
	public ContentItem searchResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
		configureBottomNavigation(_bottomToolbar);
		currentSection = "search";

		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.galleriesgrid_fragment);
		galleriesFragment = (GalleriesGridFragment) fragment;

		_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the keyboard's search action is consumed; returning false for other actions
				// lets the default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Null is passed because search never reads its view argument.
					search(null);
					return true;
				}
				return false;
			}
		});

	}

	public void search(View view) {

		String text = _searchText.getText().toString();
		LogHelper.logValue("search, q = ", text, "SearchActivity");
		if (text == null) {
			Log.e("SearchActivity", "loadResults no q");
		} else {
			String account = null;
			// A missing user just leaves out the accapp parameter; the query is still sent.
			UserProfile user = KatapyChannelApplication.getInstance(getApplicationContext()).user;
			if (user != null) {
				account = user.account;
			}
			LogHelper.logValue("loadResults for q ", text, "SearchActivity");
			galleriesFragment.showLoading();
			SearchLoadListener listener = new SearchLoadListener(this);
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("q", text);
			if (account != null) {
				params.put("accapp", account);
			}
			// The parameters reach getAbsoluteUrl in insertion order: q first, then accapp when an
			// account exists.
			String urlStr = CustomHttpClient.getInstance(this).getAbsoluteUrl("/android/searchresults.php", params);
			Log.i("VideoAPIManager", "searchGalleries, url = /android/searchresults.php");
			// The GET runs on the shared client, and VideoCategoryResponseHandler passes the reply
			// to SearchLoadListener, which was given this activity.
			CustomHttpClient.getClient().get(urlStr, new VideoAPIManager.VideoCategoryResponseHandler(listener));
		}

		// Runs whether or not a request was sent; getCurrentFocus is null when no view has focus,
		// which is why it is checked. HIDE_NOT_ALWAYS hides the keyboard unless it was shown with
		// SHOW_FORCED.
		if (getCurrentFocus() != null && this.getApplicationContext() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)  this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void cancel(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back calls goHome from BaseActivity, while cancel only finishes this screen.
		goHome();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("SearchActivity", "onResume");
		// Each return to the foreground destroys any active player and clears the started flag, so
		// no playback continues behind the search screen.
		if (PlaybackHolder.playbackService != null) {
			PlaybackHolder.playbackService.destroyPlayer();
		}
		PlaybackHolder.playbackStarted = false;
		currentSection = "search";
	}
}
