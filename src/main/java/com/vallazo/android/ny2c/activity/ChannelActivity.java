/*
 * Builds the channel home screen. It takes the channel list from the application object, moves the
 * first "lineartvrow" and "livetvrow" items into the application's linearTvRow and liveTvRow, and
 * starts feed loads for the remaining rows, which the galleries list fragment shows. Three
 * schedule panels (live countdown, linear TV ad and live TV ad) are loaded and then hidden or left
 * as they are, depending on isLivePlaying, which reads the countdown fragment. A local broadcast
 * receiver, onCreate and onResume set the pending-downloads strip to 56 dp while downloads are
 * running. Pausing, stopping or a new intent release the shared audio player.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.ActivateSubscriptionFragment;
import com.vallazo.android.ny2c.fragment.GalleriesListFragment;
import com.vallazo.android.ny2c.fragment.LinearTVAdFragment;
import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;
import com.vallazo.android.ny2c.fragment.LiveTVCountdownFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.fragment.ViewPagerFragment;

import app.listeners.BaseActivity;
import app.http.VideoAPIManager;
import app.model.ContentItem;
import playback.PlaybackHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.LogHelper;

import java.util.ArrayList;

public class ChannelActivity extends BaseActivity {

    /**
     * Filled from R.id.navigation by ChannelActivity_ViewBinding during ButterKnife.bind, and
     * passed to configureBottomNavigation in onCreate.
     */
    @BindView(R.id.navigation) public BottomNavigationView _toolbar;

    public GalleriesListFragment galleriesListFragment;
    /**
     * Looked up lazily by updateLinearTVAd; playLinearTV and closeFullscreenPlayer dereference it
     * without a check, so they rely on that lookup having run in onCreate.
     */
    public LinearTVAdFragment linearTVAdFragment;
    /**
     * Looked up lazily by updateLiveTVAd; playLiveTV and closeFullscreenPlayer dereference it
     * without a null check.
     */
    public LiveTVAdFragment liveTVAdFragment;
    public ViewPagerFragment viewPagerFragment;

    /**
     * Null on a fresh instance, so onCreate reads the list from the application object, trims it
     * and then stores the trimmed list back with setChannelList.
     */
    public ArrayList<ContentItem> videoCategoryItems = null;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in onCreate; until then, or while its view is not created, setPendingDownloadsHeight
     * leaves the layout unchanged.
     */
    public PendingDownloadsFragment pendingDownloadsFragment;

    /**
     * Listens for the download service's local broadcast from onCreate until onDestroy. Only the
     * season-available, download-pending and download-failed messages trigger a resize, but every
     * non-null message is logged.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Get extra data included in the Intent
            String message = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
            // A broadcast without the extra is dropped before the log line as well.
            if (message == null)
                return;

            if( message.equals("com.vallazo.android.katapy.action.SEASON_AVAILABLE") ||
                    message.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING") ||
                    message.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED") )
                updatePendingDownloadsHeight();

            LogHelper.logMessage("onReceive, local broadcast received ", message, "ChannelActivity");
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ChannelActivity", "onCreate");
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because the binding looks views up in the inflated layout;
        // _toolbar is null until this call.
        ButterKnife.bind(this);

        // Set up the bottom navigation view
        configureBottomNavigation(_toolbar);
        currentSection = "channel";

        //get content info
        if (videoCategoryItems == null) {
            // The same application instance is fetched again further down each time a row or the
            // user is needed.
            KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
            videoCategoryItems = app.getChannelList();

            // When audio is already playing and an earlier visit took out the special rows, the
            // three panels are refreshed here and again below. The countdown goes first because
            // isLivePlaying needs its fragment.
            if( PlaybackHolder.playbackService != null && PlaybackHolder.playbackStarted && app.linearTvRow != null && app.liveTvRow != null) {
                Log.i("ChannelActivity", "onCreate, now playing");
                updateLiveTVCountdown();
                updateLinearTVAd();
                updateLiveTVAd();
            }
        } else
            Log.i("ChannelActivity", LogHelper.startMessage("onCreate, videoCategoryItems size = ").append(videoCategoryItems.size()).toString());

        // With no channel list from the application, the activity closes before any fragment
        // lookup or receiver registration.
        if( videoCategoryItems == null ) {
            finish();
            return;
        }

        // Only the first "lineartvrow" item becomes linearTvRow and leaves the list. The break right
        // after remove is required, because continuing the for-each after a removal throws
        // ConcurrentModificationException.
        for( ContentItem videoCategoryItem : videoCategoryItems )
            if( "lineartvrow".equals(videoCategoryItem.code) ) {
                KatapyChannelApplication.getInstance(getApplicationContext()).linearTvRow = videoCategoryItem;
                videoCategoryItems.remove(videoCategoryItem);
                break;
            }

        // Same pattern for "livetvrow" into liveTvRow. It must run before updateLiveTVCountdown,
        // which reads liveTvRow.
        for( ContentItem videoCategoryItem : videoCategoryItems ) {
            LogHelper.logMessageValue(LogHelper.startMessage("onCreate, gallery = "), videoCategoryItem.name, "ChannelActivity" );

            if( "livetvrow".equals(videoCategoryItem.code) ) {
                KatapyChannelApplication.getInstance(getApplicationContext()).liveTvRow = videoCategoryItem;
                videoCategoryItems.remove(videoCategoryItem);
                break;
            }
        }
        // Second refresh of the three panels, now with liveTvRow and linearTvRow taken from this
        // list.
        updateLiveTVCountdown();
        updateLinearTVAd();
        updateLiveTVAd();

        // Hands the list, now without the two special rows, back to the application object.
        KatapyChannelApplication.getInstance(getApplicationContext()).setChannelList(videoCategoryItems);

        viewPagerFragment = (ViewPagerFragment) getSupportFragmentManager().findFragmentById(R.id.viewpager_fragment);

        //watch now
        galleriesListFragment = (GalleriesListFragment) getSupportFragmentManager().findFragmentById(R.id.gallerieslist_fragment);
        // Receives the trimmed list, so the linear and live rows are not built as gallery rows.
        galleriesListFragment.populateRows(videoCategoryItems);

        // Every row with a non-empty feed starts loading and is marked selected.
        for (ContentItem videoCategoryItem : videoCategoryItems) {

            // Rows whose feed is null or empty are skipped and stay unselected. Example: feedType
            // "photos" with feed "x" goes to loadGalleries, while feedType null or "videos" with
            // feed "x" goes to loadVideos.
            if (videoCategoryItem.feed != null && !videoCategoryItem.feed.equals("")) {
                    // A null feedType counts as video; any value other than "videos" is treated as
                    // a photo gallery.
                    boolean isPhotoGallery = videoCategoryItem.feedType != null && !"videos".equals(videoCategoryItem.feedType);

                    if (isPhotoGallery) {
                        if (videoCategoryItem.feed.equals("")) {
                            if (videoCategoryItem.subCategories != null)
                                galleriesListFragment.bindPhotoGalleryRow(videoCategoryItem);
                        } else
                            VideoAPIManager.loadGalleries(videoCategoryItem.feed, new GalleryListListener(this, videoCategoryItem), this);
                    } else {
                        if (videoCategoryItem.feed.equals(""))
                            galleriesListFragment.bindVideoGalleryRow(videoCategoryItem);
                        else
                            VideoAPIManager.loadVideos(videoCategoryItem.feed, new GalleryVideosListener(this, videoCategoryItem), this);
                    }
                    // Set as soon as the load request is issued for the row.
                    videoCategoryItem.selected = Boolean.TRUE;
            }
        }

        //Download Manager
        pendingDownloadsFragment = (PendingDownloadsFragment) getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);
        // First resize, once the fragment reference exists; later ones come from onResume and the
        // broadcast receiver.
        updatePendingDownloadsHeight();

        KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
        // finish() does not return from onCreate, so the hide transaction and the receiver
        // registration below still run for a signed-out user; onDestroy later unregisters that
        // receiver.
        if( app.user == null ) {
            startActivity(new Intent(this, SigninActivity.class));
            finish();
        }

        // The subscription prompt is hidden here and again on every resume, so it never stays
        // visible when the screen comes back.
        ActivateSubscriptionFragment activateSubscriptionFragment = (ActivateSubscriptionFragment) getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment);
        androidx.fragment.app.FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
        hideTransaction.hide(activateSubscriptionFragment);
        hideTransaction.commit();

        // Registered on the application context, the same context used by the unregister call in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver,
                new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("ChannelActivity", "onResume");
        currentSection = "channel";

        ActivateSubscriptionFragment activateSubscriptionFragment = (ActivateSubscriptionFragment) getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment);
        androidx.fragment.app.FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
        hideTransaction.hide(activateSubscriptionFragment);
        hideTransaction.commit();

        // Refreshes the strip height each time the screen comes back, since downloads may have
        // started or ended meanwhile.
        updatePendingDownloadsHeight();
    }

    @Override
    public final void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both pause and stop release the shared playback service, each guarding against a null
        // service, so the player is released twice on a normal pause followed by stop.
        Log.i("ChannelActivity", "onPause");
        //destroy audio player
        if( PlaybackHolder.playbackService != null )
            PlaybackHolder.playbackService.releasePlayer();
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("ChannelActivity", "onStop");
        //destroy audio player
        if( PlaybackHolder.playbackService != null )
            PlaybackHolder.playbackService.releasePlayer();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // The new intent is neither kept nor read; this only releases the player.
        Log.i("ChannelActivity", "onNewIntent ");

        //destroy audio player
        if( PlaybackHolder.playbackService != null )
            PlaybackHolder.playbackService.releasePlayer();
    }

    /**
     * Back presses are swallowed: without a call to super, the activity neither finishes nor
     * navigates back.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * Height in dp: 56 while the download service exists and reports a non-zero downloadsStarted
     * count, otherwise 0, which collapses the strip.
     */
    public final void updatePendingDownloadsHeight() {
        int pendingHeight = 0;
        if( PlaybackHolder.downloadService != null &&
            PlaybackHolder.downloadService.downloadsStarted != 0 )
            pendingHeight = 56;

        setPendingDownloadsHeight(pendingHeight);
    }
    public final void setPendingDownloadsHeight(int height) {
        // Skipped when the fragment was not found or its view is not yet created.
        if( pendingDownloadsFragment != null &&
            pendingDownloadsFragment.getView() != null ) {
            ViewGroup.LayoutParams params = pendingDownloadsFragment.getView().getLayoutParams();
            // Converts dp to pixels with rounding; at density 2.75, 56 dp gives 56 * 2.75 + 0.5 =
            // 154.5, which the int cast truncates to 154 px, and 0 dp stays 0.
            int heightPixels = (int) (height * getResources().getDisplayMetrics().density + 0.5f);
            params.height = heightPixels;
            pendingDownloadsFragment.getView().setLayoutParams(params);
        }
    }

    /**
     * Click handler that forwards to the live TV ad fragment; the fragment reference is set only
     * by updateLiveTVAd, which onCreate runs first.
     */
    public void playLiveTV(View view) {
        Log.i("ChannelActivity", "playLiveTV");
        liveTVAdFragment.playLiveTV(view);
    }

    public final void updateLiveTVAd() {
        Log.i("ChannelActivity", "updateLiveTVAd ");

        if( liveTVAdFragment == null )
            liveTVAdFragment = (LiveTVAdFragment) getSupportFragmentManager().findFragmentById(R.id.livetvad_fragment);
        // Reloads the schedule on every call; the panel is then hidden when nothing is live and
        // otherwise left as it is, since nothing here shows it.
        liveTVAdFragment.loadSchedule();

        if( !isLivePlaying() ) {
            androidx.fragment.app.FragmentTransaction hideTransaction = LogHelper.beginTransaction(getSupportFragmentManager(),getSupportFragmentManager());
            hideTransaction.hide(liveTVAdFragment);
            hideTransaction.commit();
        }
    }

    /**
     * Set on the first updateLiveTVCountdown call and reused afterwards.
     */
    public LiveTVCountdownFragment liveTVCountdownFragment;
    public final void updateLiveTVCountdown() {
        Log.i("ChannelActivity", "updateLiveTVCountdown ");

        if( liveTVCountdownFragment == null )
            liveTVCountdownFragment = (LiveTVCountdownFragment) getSupportFragmentManager().findFragmentById(R.id.livetvcountdown_fragment);
        liveTVCountdownFragment.loadSchedule();

        // While live, the transaction always runs. Otherwise it runs only when liveTvRow's first
        // video has no usable episode number.
        if( !isLivePlaying() ) {
            ContentItem channel = KatapyChannelApplication.getInstance(getApplicationContext()).liveTvRow;
            // the countdown stays only when the first event has a usable episode number
            Boolean noCountdown;
            if( channel != null && channel.videos != null && channel.videos.length != 0 ) {
                String episodeNumber = channel.videos[0].episodeNumber;
                // Example: episodeNumber "0" or "" gives noCountdown true, so the hide transaction
                // below runs; "42" returns early and leaves the panel as it is. When liveTvRow or
                // its videos are missing or empty, noCountdown is also true.
                noCountdown = episodeNumber == null || episodeNumber.equals("") || episodeNumber.equals("0");
            } else
                noCountdown = Boolean.TRUE;
            if( !noCountdown )
                return;
        }

        androidx.fragment.app.FragmentTransaction hideTransaction = LogHelper.beginTransaction(getSupportFragmentManager(),getSupportFragmentManager());
        hideTransaction.hide(liveTVCountdownFragment);
        hideTransaction.commit();
    }

    public void onClosePlayer() {
        Log.i("ChannelActivity", "onClosePlayer");
    }

    /**
     * Closes the live ad player first if it is fullscreen; otherwise it asks the linear ad
     * fragment to close its player.
     */
    public void closeFullscreenPlayer(View v) {
        Log.i("ChannelActivity", "closeFullscreenPlayer");
        if (liveTVAdFragment.isFullscreen) {
            liveTVAdFragment.closeFullscreenPlayer(v);
            return;
        }
        linearTVAdFragment.closeFullscreenPlayer(v);
    }

    /**
     * Reads the countdown fragment's currentEvent.episodeNumber as a start time in seconds since
     * the epoch and returns true only once that time has passed. Example: a value of "1000" with
     * now at 1500 s gives diff -500, so true; when diff is exactly 0 the result is false. A
     * non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    public final Boolean isLivePlaying() {
        // Loads the schedule only when the fragment holds none yet.
        if( liveTVCountdownFragment.schedule == null )
            liveTVCountdownFragment.loadSchedule();
        if( liveTVCountdownFragment.currentEvent != null && liveTVCountdownFragment.currentEvent.episodeNumber != null && liveTVCountdownFragment.currentEvent.episodeNumber.length() != 0 && !liveTVCountdownFragment.currentEvent.episodeNumber.equals("0") ) {
            // Converts milliseconds to whole seconds to match the stored value.
            long dateNow = System.currentTimeMillis() / 1000;
            long diff = Long.valueOf(liveTVCountdownFragment.currentEvent.episodeNumber) - dateNow;
            Log.i("LiveTVCountdnFrag", "isLivePlaying, diff = " + diff );
            if( diff < 0 )
                return true;
        }
        return false;
    }

    /**
     * The linear panel is left as it is only when nothing is live and the current item has a
     * libraryCode other than empty or "0"; every other case hides it. Example: not live with
     * libraryCode "A1" returns early, while libraryCode "0" or a live event hides it.
     */
    public final void updateLinearTVAd() {
        Log.i("ChannelActivity", "updateLinearTVAd ");
        if( linearTVAdFragment == null )
            linearTVAdFragment = (LinearTVAdFragment) getSupportFragmentManager().findFragmentById(R.id.lineartvad_fragment);
        linearTVAdFragment.loadSchedule();

        if( !isLivePlaying() ) {
            // A second load is attempted only if the first still left scheduleItems null.
            if (linearTVAdFragment.scheduleItems == null)
                linearTVAdFragment.loadSchedule();

            if (linearTVAdFragment.currentItem != null && linearTVAdFragment.currentItem.libraryCode != null && linearTVAdFragment.currentItem.libraryCode.length() != 0 && !linearTVAdFragment.currentItem.libraryCode.equals("0"))
                return;
        }

        androidx.fragment.app.FragmentTransaction hideTransaction = LogHelper.beginTransaction(getSupportFragmentManager(),getSupportFragmentManager());
        hideTransaction.hide(linearTVAdFragment);
        hideTransaction.commit();
    }
    /**
     * Click handler forwarding to the linear TV ad fragment, which updateLinearTVAd looked up in
     * onCreate.
     */
    public void playLinearTV(View v) {
        Log.i("ChannelActivity", "playLinearTV");
        linearTVAdFragment.playLinearTV(v);
    }
}
