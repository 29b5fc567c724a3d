/*
 * Shows one season of the series held by the application, with the series image at the top and the
 * season's tracks in an AudioListFragment. onCreate reads the season code from the intent, finds
 * the matching sub-category of app.series, loads the series thumbnail through Glide into
 * SeasonImageCallback, and requests the season feed with SeasonTracksListener. After every layout
 * pass, resizeImageView sets the image to the display width and a 7:25 height.
 */
package com.vallazo.android.ny2c.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.listeners.SeasonImageCallback;
import app.model.ContentItem;
import util.LogHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.AudioListFragment;

import java.util.List;

public class SeasonActivity extends BaseActivity {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Read from the application in onCreate; it must not be null there, since its sub-categories,
	 * name and thumbnail are used at once.
	 */
	public ContentItem series = null;
	/**
	 * Stays null when no sub-category code equals the intent's seasoncd.
	 */
	public ContentItem season = null;
	public AudioListFragment audioListFragment;

	@BindView(R.id.image_display) public ImageView imageView;
	@BindView(R.id.toolbar) public Toolbar _toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_season);
		ButterKnife.bind(this);
		setupToolbar(_toolbar,true,null);

		Intent inIntent = getIntent();
		// get season code from intent
		String seasoncd = inIntent.getStringExtra("seasoncd");

		KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
		series = app.series;
		// Linear search by code where the first match wins, so duplicate codes resolve to the
		// earlier entry.
		List<ContentItem> seasons = java.util.Arrays.asList(series.subCategories);
		ContentItem found = null;
		for (ContentItem item : seasons) {
			// item.code is the receiver, so a null seasoncd matches nothing and leaves season
			// null.
			if (item.code.equals(seasoncd)) {
				found = item;
				break;
			}
		}
		season = found;

		// obtain reference to AudioListFragment
		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.audiolist_fragment);
		audioListFragment = (AudioListFragment) fragment;


		LogHelper.logLabelledValue(LogHelper.startMessage("displaySeries "), series.name, "SeasonActivity");
		// Html.fromHtml turns HTML entities in the stored URL, such as &amp;, back into plain
		// characters.
		String imageThumbUrl = Html.fromHtml(series.imageThumb).toString();
		// Glide loads the thumbnail as a Bitmap and delivers it to SeasonImageCallback, which is
		// given this activity.
		com.bumptech.glide.Glide.with(this).asBitmap().load(imageThumbUrl).into(new SeasonImageCallback(this));

		// A missing code is only logged; the lookup above has already left season null in that
		// case.
		if (seasoncd == null) {
			Log.e("SeasonActivity", "loadTracks no seasonCd");
		}
		LogHelper.logValue("loadTracks seasonCd ", seasoncd, "SeasonActivity");
		// The feed comes from the season found above; a code that matches none of the series'
		// sub-categories gets the listener's error toast instead.
		if (season != null) {
			VideoAPIManager.loadVideos(season.feed, new SeasonTracksListener(this, seasoncd), this);
		} else {
			new SeasonTracksListener(this, seasoncd).onError(null);
		}

		// The listener is never removed, so it runs after every layout pass; resizeImageView
		// changes the layout params only when the height differs.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeImageView();
			}
		});
	}

	protected void resizeImageView() {
		Log.i("SeasonActivity", "resizeImageView");
		// resize imageView 7:25
		LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int currentWidth = imageView.getWidth();
		int actualWidth = size.x;
		// The product is computed in int and truncated before it becomes a float; for example, a
		// 1080-pixel display width gives 7560 / 25 = 302, not 302.4.
		float heightRatio = 7 * actualWidth / 25;
		int currentHeight = imageView.getHeight();
		// When the heights are equal, setLayoutParams is skipped, so the layout listener does not
		// request another layout pass over and over.
		if (heightRatio != currentHeight) {
			// The width is set to the full display width, not to the view's measured currentWidth.
			ivParams.width = actualWidth;
			ivParams.height = (int) heightRatio;
			imageView.setLayoutParams(ivParams);
			ViewTreeObserver observer = imageView.getViewTreeObserver();
		}
	}

}
