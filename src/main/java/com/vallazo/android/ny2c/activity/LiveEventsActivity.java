/*
 * Shows live events through a videos grid fragment declared in the layout. Each time the screen
 * resumes, it destroys the player held in the shared PlaybackHolder, clears the playback-started
 * flag and requests the live events list again. The request carries the stored user's account when
 * there is one. The reply goes through VideoCategoryResponseHandler to a LiveEventsLoadListener
 * built on this activity.
 */
package com.vallazo.android.ny2c.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import app.listeners.BaseActivity;
import app.model.ContentItem;
import app.model.UserProfile;
import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import com.vallazo.android.ny2c.fragment.VideosGridFragment;
import playback.PlaybackHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveEventsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;
    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;
    @BindView(R.id.noEvents)
    public LinearLayout _noEventsLayout;

    public VideosGridFragment videosGridFragment;

    public ContentItem liveEvents = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("LiveEventsActivity", "onCreate");

        setContentView(R.layout.activity_liveevents);
        ButterKnife.bind(this);

        setupToolbar(_toolbar,true, null);
        configureBottomNavigation(_bottomToolbar);

        Log.i("LiveEventsActivity", "onCreate, before init grid");

        // The fragment comes from the layout by id rather than being added here, so it exists once
        // setContentView has run. The cast throws if that id holds another fragment type.
        videosGridFragment = (VideosGridFragment) getSupportFragmentManager().findFragmentById(R.id.videosgrid_fragment);

        Log.i("LiveEventsActivity", "onCreate, after init grid");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("LiveEventsActivity", "onResume");
        // playbackService must be non-null here. MainActivity sets it to null on its exit path.
        PlaybackHolder.playbackService.destroyPlayer();

        PlaybackHolder.playbackStarted = false;

        // Loading in onResume rather than onCreate repeats the request every time the screen comes
        // back to the front.
        loadLiveEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadLiveEvents() {
        Log.i("LiveEventsActivity", "loadLiveEvents");

        KatapyChannelApplication katapyApplication = KatapyChannelApplication.getInstance(getApplicationContext());
        String account = null;

        UserProfile userProfile = katapyApplication.user;
        // With no stored user, account stays null and the request goes out without the "accapp"
        // parameter.
        if (userProfile != null) {
            account = userProfile.account;
        }

        LiveEventsLoadListener listener = new LiveEventsLoadListener(this);

        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        Log.i("VideoAPIManager", "loadLiveEvents");
        if (account != null) {
            params.put("accapp", account);
        }
        // The returned instance is ignored; the call comes before the static getAbsoluteUrl and
        // getClient calls below.
        CustomHttpClient.getInstance(this);
        String url = CustomHttpClient.getAbsoluteUrl("/android/liveevents.php", params);
        Log.i("VideoAPIManager", "loadLiveEvents, url = /android/liveevents.php");
        CustomHttpClient.getClient().get(url, new VideoAPIManager.VideoCategoryResponseHandler(listener));
    }
}
