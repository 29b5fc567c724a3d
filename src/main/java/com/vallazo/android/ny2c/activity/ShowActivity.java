/*
 * Shows one show's details and feeds its seasons and tracks into the track list and player actions
 * fragments. onCreate takes one of two paths. With both the gallerycd and channel extras, it
 * requests the show over HTTP and hands the reply to ShowLoadListener. Without either extra, it
 * copies series, seasons and tracks from the shared PlaybackHolder.playbackService and builds the
 * screen at once. setupTrack picks the current track, getCurrentSeason finds that track's season,
 * and getTracksForSeason filters the list the user sees. isResumed is set in onCreate and onResume
 * and cleared in onPause and onStop, and it decides whether the download receiver restarts the
 * screen.
 */
package com.vallazo.android.ny2c.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.ActivateSubscriptionFragment;
import com.vallazo.android.ny2c.fragment.AudioListFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import app.art.AnalyticsHelper;
import app.http.CustomHttpClient;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import app.model.WatchProgress;
import playback.PlaybackHolder;
import image.BitmapTarget;
import app.listeners2.PlayerRefreshRunnable;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Detail screen for one show: series info, seasons, the track list and player actions. Data comes
 * from the "gallerycd" and "channel" extras via an HTTP fetch, or without them from the tracks
 * already held by PlaybackHolder.playbackService.
 */
public class ShowActivity extends BaseActivity {
    public static final int initialValue = 0;
    @BindView(R.id.navigation)
    public BottomNavigationView _bottomToolbar;
    @BindView(R.id.closeButton)
    public Button closeButton;
    @BindView(R.id.subtitle_frame)
    public FrameLayout subtitleFrame;
    @BindView(R.id.thumbnail_frame)
    public FrameLayout thumbnailFrame;
    @BindView(R.id.progress_spinner)
    public ProgressBar progressSpinner;
    @BindView(R.id.image_display)
    public ImageView imageView;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.seasonDropdownIcon)
    public TextView seasonDropdownIcon;
    @BindView(R.id.seasonHeader)
    public LinearLayout seasonHeader;
    @BindView(R.id.seasonTitle)
    public TextView seasonTitle;
    @BindView(R.id.seriesDesc)
    public TextView seriesDescTextView;
    @BindView(R.id.seriesSubtitle)
    public TextView seriesSubtitleTextView;
    @BindView(R.id.seriesTitle)
    public TextView seriesTitleTextView;
    @BindView(R.id.shareButton)
    public Button shareButton;
    public AudioListFragment audioListFragment;
    /**
     * The show being displayed. On the fallback path it comes from playbackService.seriesInfo, and
     * until then it stays null. onResume stops early while it is null.
     */
    public ContentItem series = null;
    /**
     * Each entry is treated as one season by getCurrentSeason and pickSeason. Entries named
     * Feature Film are skipped when picking.
     */
    public ArrayList<ContentItem> seasons = null;
    public PlayerActionsFragment playerActionsFragment;
    public PendingDownloadsFragment pendingDownloadsFragment;
    @BindView(R.id.toolbar)
    public Toolbar _toolbar;
    /**
     * The track whose details and saved position the screen uses. setupTrack may move it forward
     * to the next episode.
     */
    public VideoItem currentTrack = null;
    /**
     * The movie track chosen by ColorUtils.getMovieTrack, which is passed to
     * playerActionsFragment.setupTracks.
     */
    public VideoItem mainTrack = null;
    /**
     * The full playlist across all seasons. getTracksForSeason and indexOfTrack search it.
     */
    public ArrayList<VideoItem> tracks = null;
    /**
     * Saved play positions. This is filled only for subscribed users with premium above 0, and
     * getPlaystate looks up entries in it by track id.
     */
    public ArrayList<WatchProgress> downloads = null;
    public Boolean isSubscribed = false;
    public UserProfile userInfo = null;
    /**
     * While true, download broadcasts restart this screen. While false they only log.
     */
    public Boolean isResumed = false;
    public Boolean seasonsLoaded = false;
    /**
     * The track extra, read as 0 when the intent does not carry it.
     */
    public Long selectedTrackId = null;
    public BroadcastReceiver downloadReceiver;

    public ShowActivity() {
        // The receiver is built per instance so its callbacks can read this activity's isResumed
        // and use it as a context.
        this.downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Download events carry their action in an extra rather than in the Intent action.
                // Broadcasts without that extra are ignored entirely, not even logged.
                String action = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
                if (action == null) {
                    return;
                }
                if (action.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING")) {
                    // The reload intent carries no extras, so the new instance takes onCreate's
                    // fallback path. It rebuilds from PlaybackHolder.playbackService, or goes home
                    // if that service has no loaded tracks. A paused screen does not restart
                    // itself.
                    if (ShowActivity.this.isResumed) {
                        // Reload the page content
                        Intent reloadIntent = new Intent(ShowActivity.this, ShowActivity.class);
                        Log.i("ShowActivity", "reloadPageContent");
                        ShowActivity.this.startActivity(reloadIntent);
                    }
                } else if (action.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED")) {
                    if (ShowActivity.this.isResumed) {
                        // Reload the page content
                        Intent reloadIntent = new Intent(ShowActivity.this, ShowActivity.class);
                        Log.i("ShowActivity", "reloadPageContent");
                        ShowActivity.this.startActivity(reloadIntent);
                    }
                    // A failed download whose second extra names the out-of-space action also
                    // shows a short toast. This happens after any reload has been started.
                    if ("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2"))) {
                        ShowActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShowActivity.this.getApplicationContext(), "Insufficient space, download failed.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                Log.i("ShowActivity", "local broadcast received " + action);
            }
        };
    }

    /**
     * Returns null when seasons or tracks are missing. It returns the first season when there is
     * no current track or when the show is a movie. Otherwise it returns the season whose name
     * equals currentTrack.seasonName, or the first season if none matches. For example, with
     * seasons [S1, S2] a track in "S2" gives S2, and an unknown name gives S1. series must be set
     * whenever currentTrack is.
     */
    public final ContentItem getCurrentSeason() {
        if (this.seasons == null) {
            Log.e("ShowActivity", "getCurrentSeason no seasons");
            return null;
        } else if (this.tracks == null) {
            Log.e("ShowActivity", "getCurrentSeason no tracks");
            return null;
        } else if (this.currentTrack == null) {
            if (this.seasons.size() > 0) {
                return this.seasons.get(0);
            }
            Log.e("ShowActivity", "getCurrentSeason no track");
            return null;
        } else {
            if ("movie".equals(this.series.type)) {
                if (this.seasons.size() > 0) {
                    return this.seasons.get(0);
                }
                return null;
            }
            Iterator<ContentItem> it = this.seasons.iterator();
            while (it.hasNext()) {
                ContentItem s = it.next();
                // Matching is by exact name, and the first season with that name wins.
                if (s.name.equals(this.currentTrack.seasonName)) {
                    Log.i("ShowActivity", "getCurrentSeason season is " + s.name);
                    return s;
                }
            }
            if (this.seasons.size() > 0) {
                return this.seasons.get(0);
            }
            return null;
        }
    }

    /**
     * Returns the list position of the track with this id. When no track matches it returns 0, so
     * a miss looks the same as a hit on the first track. id must be non-null and tracks must be
     * set.
     */
    public final int indexOfTrack(Long id) {
        int i = 0;
        Iterator<VideoItem> it = this.tracks.iterator();
        while (it.hasNext()) {
            VideoItem trk = it.next();
            if (trk.id == id.longValue()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Seasons with an id below 100 get the whole tracks list itself, not a copy. Other seasons get
     * a new list of the tracks whose seasonCode equals the season's code, kept in playlist order.
     * For example, season id 5 returns tracks, while season id 120 with code "A" returns only the
     * tracks coded "A". Every track's seasonCode must be non-null.
     */
    public final ArrayList<VideoItem> getTracksForSeason(ContentItem season) {
        if (season == null) {
            Log.e("ShowActivity", "getTracksForSeason, no season");
            return null;
        } else if (this.tracks == null) {
            Log.e("ShowActivity", "getTracksForSeason, no tracks");
            return null;
        } else {
            Log.i("ShowActivity", "getTracksForSeason, season = " + season.name + ", id = " + season.id);
            if (season.id < 100) {
                return this.tracks;
            }
            ArrayList<VideoItem> seasonTracks = new ArrayList<>();
            Iterator<VideoItem> it = this.tracks.iterator();
            while (it.hasNext()) {
                VideoItem trk = it.next();
                if (trk.seasonCode.equals(season.code)) {
                    seasonTracks.add(trk);
                }
            }
            Log.i("ShowActivity", "getTracksForSeason, tracks = " + seasonTracks.size());
            return seasonTracks;
        }
    }

    /**
     * Requests the series feed and hands the result to ShowTracksCallback, which receives this
     * activity. Without a series nothing is requested and the flag stays as it was.
     */
    public final void loadTracks() {
        if (this.series == null) {
            Log.e("ShowActivity", "loadTracks, no _series");
            return;
        }
        // Cleared before the request starts. onCreate's fallback path refuses to use playbackService
        // while this flag is false.
        PlaybackHolder.tracksLoaded = false;
        Log.i("ShowActivity", "loadTracks, _series = " + this.series.name);
        VideoAPIManager.loadVideos(this.series.feed, new ShowTracksCallback(this), this);
    }

    /**
     * Only users with premium of at least 1 and a ktyId query the watchlist. The first returned
     * category is taken as the watchlist. The show counts as on it when any of that category's
     * sub-categories has the same id as series. For example, a list holding ids 7 and 12 marks a
     * show with id 12 as on the watchlist.
     */
    public final void loadWatchlist() {
        UserProfile userProfile = this.userInfo;
        if (userProfile == null || this.isSubscribed == null || userProfile.premium.intValue() < 1 || this.userInfo.ktyId == null) {
            Log.e("ShowActivity", "loadWatchlist, user info missing");
            return;
        }
        final String urlstring = this.userInfo.ktyId;
        Log.i("ShowActivity", "loadWatchlist, ktyid " + urlstring);
        VideoAPIManager.loadWatchlist(urlstring, new VideoAPIManager.CategoryListener() {
            @Override
            public void onCategories(ArrayList<ContentItem> cats) {
                Log.i("ShowActivity", "VideoAPIManager.VideoCategoryLoaderListener loadWatchlist onSuccess");
                // An empty category list leaves the fragment's onWatchlist value unchanged, and no
                // refresh happens.
                if (cats.size() > 0) {
                    ContentItem watchlist = cats.get(0);
                    Boolean onWatchlist = false;
                    for (ContentItem show : watchlist.subCategories) {
                        if (show.id == ShowActivity.this.series.id) {
                            onWatchlist = true;
                            break;
                        }
                    }
                    PlayerActionsFragment fragment = ShowActivity.this.playerActionsFragment;
                    fragment.onWatchlist = onWatchlist;
                    // The refresh is posted only after onWatchlist is set, so the runnable sees
                    // the new value.
                    fragment.activity.runOnUiThread(new PlayerRefreshRunnable(fragment));
                }
            }

            @Override
            public void onError(final Error error) {
                Log.e("ShowActivity", "VideoAPIManager.VideoCategoryLoaderListener loadWatchlist onFailure");
                ShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to a fixed message when the callback gives no error object.
                        Toast.makeText(ShowActivity.this, error != null ? error.getMessage() : "Unable to load watchlist info.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, this);
    }

    /**
     * Makes tracks[position] the current track, then adjusts it. For a "series" show, a watched
     * episode is replaced by the next one in the list. For any other type, getMovieTrack picks the
     * track, and the result is also stored as mainTrack. An out-of-range position or a missing
     * list is only logged and changes nothing. For example, with [E1, E2, E3], position 0 and E1
     * watched, the result is E2. Position 2 with E3 watched stays on E3.
     */
    public final void setupTrack(int position) {
        if (this.tracks == null) {
            Log.e("ShowActivity", "setupTrack, no _tracks");
        } else if (position < 0 || position > this.tracks.size() - 1) {
            Log.e("ShowActivity", "setupTrack, bad index");
        } else {
            this.currentTrack = this.tracks.get(position);
            Boolean isSeries = false;
            if ("series".equals(this.series.type)) {
                isSeries = true;
            }
            if (isSeries.booleanValue()) {
                Log.i("ShowActivity", "setupTrack, getCurrentEpisode");
                VideoItem episode = this.currentTrack;
                ArrayList<VideoItem> trackList = this.tracks;
                // A watched episode moves on to the next one; past the last episode there is none
                findEpisode:
                {
                    if (trackList == null || trackList.size() == 0) {
                        episode = null;
                        break findEpisode;
                    }
                    // A Feature Film track is never advanced past, even if it has been watched.
                    if ("Feature Film".equals(episode.seasonName)) {
                        break findEpisode;
                    }
                    // The episode's saved position is read before it can count as watched.
                    episode.savedPosition = getPlaystate(episode.id);
                    Boolean watched = ColorUtils.isWatched(episode);
                    int index = 0;
                    for (VideoItem trk : trackList) {
                        if (trk.id == episode.id) {
                            if (!watched) {
                                break findEpisode;
                            }
                            // index > size - 2 means the match is the last track. For example,
                            // with size 3, index 2 > 1, so there is no next episode and the loop
                            // ends with episode unchanged.
                            if (index > trackList.size() - 2) {
                                break;
                            }
                            episode = trackList.get(index + 1);
                            break findEpisode;
                        }
                        index++;
                    }
                    // Reached when the track is the last one and already watched: it stays current.
                }
                Log.i("ShowActivity", "setupTrack, currentTrack = " + episode.title);
                this.currentTrack = episode;
            } else {
                Log.i("ShowActivity", "setupTrack, getMovieTrack");
                this.currentTrack = ColorUtils.getMovieTrack(this.tracks);
                this.mainTrack = this.currentTrack;
            }
            VideoItem track = this.currentTrack;
            long trackId = track.id;
            // The saved position is read again for the final choice, because advancing may have
            // picked a different track from the one read above.
            track.savedPosition = getPlaystate(trackId);
        }
    }

    /**
     * Returns the position stored for trackId in downloads. It returns -1 when there is no entry,
     * or when the user is not subscribed with premium of at least 1. The first matching entry
     * wins.
     */
    private int getPlaystate(long trackId) {
        Log.i("ShowActivity", "getPlaystate, for track id " + trackId);
        int playState = -1;
        if (this.isSubscribed) {
            UserProfile userProfile = this.userInfo;
            if (userProfile != null && userProfile.premium.intValue() >= 1 && this.downloads != null) {
                for (WatchProgress progress : this.downloads) {
                    if (progress.getId().longValue() == trackId) {
                        playState = progress.position;
                        break;
                    }
                }
            }
        }
        return playState;
    }

    /**
     * Converts dp to pixels and rounds. At density 2.0, 56 dp gives 56 × 2 + 0.5 = 112.5, which
     * truncates to 112 px. 0 collapses the area. Nothing happens until the fragment and its view
     * exist.
     */
    public final void setPendingDownloadsHeight(int heightDp) {
        if (this.pendingDownloadsFragment != null && this.pendingDownloadsFragment.getView() != null) {
            ViewGroup.LayoutParams lp = this.pendingDownloadsFragment.getView().getLayoutParams();
            lp.height = (int) ((((float) heightDp) * getResources().getDisplayMetrics().density) + 0.5f);
            this.pendingDownloadsFragment.getView().setLayoutParams(lp);
        }
    }

    /**
     * Binds views and reads the subscription state and user. The path then depends on the extras:
     * with both gallerycd and channel, it requests /android/show.php and leaves the screen to
     * ShowLoadListener. Without either extra, it rebuilds from the shared playback service or goes
     * home. Unless the fallback path returns early, it then hides the subscription prompt when
     * needed, sizes the pending downloads area, fixes the header image height and registers the
     * download receiver.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        // Must come after setContentView, so that every @BindView field used below is filled.
        ButterKnife.bind(this);
        setupToolbar(this._toolbar, true, null);
        configureBottomNavigation(this._bottomToolbar);
        this.currentSection = "show";
        this.isResumed = true;
        this.isSubscribed = KatapyChannelApplication.getInstance(getApplicationContext()).isSubscribed();
        this.userInfo = KatapyChannelApplication.getInstance(getApplicationContext()).user;
        this.audioListFragment = (AudioListFragment) getSupportFragmentManager().findFragmentById(R.id.audiolist_fragment);
        this.playerActionsFragment = (PlayerActionsFragment) getSupportFragmentManager().findFragmentById(R.id.playeractions_fragment);
        String seriesCd = getIntent().getStringExtra("gallerycd");
        String libraryCd = getIntent().getStringExtra("channel");
        // A missing track extra becomes 0, never null.
        this.selectedTrackId = Long.valueOf(getIntent().getLongExtra("track", 0));
        Log.i("ShowActivity", "onCreate, seriesCd = " + seriesCd + ", libraryCd = " + libraryCd + ", selectedTrackId = " + this.selectedTrackId);
        this.seasonsLoaded = false;
        if (seriesCd != null && libraryCd != null) {
            // An empty extra is only logged. Neither the request nor the fallback runs, so the
            // screen stays unfilled, but the setup steps further down still run.
            if (seriesCd.equals("")) {
                Log.e("ShowActivity", "loadSeasons, no seriesCd");
            } else if (libraryCd.equals("")) {
                Log.e("ShowActivity", "loadSeasons, no libraryCd");
            } else {
                Log.i("ShowActivity", "loadSeasons, seriesCd " + seriesCd + ", libraryCd " + libraryCd);
                ShowLoadListener seasonsCallback = new ShowLoadListener(this);
                // LinkedHashMap keeps lib and cd in the order they are put.
                Map params = new LinkedHashMap();
                params.put("lib", libraryCd);
                params.put("cd", seriesCd);
                CustomHttpClient.getInstance(this);
                String url = CustomHttpClient.getAbsoluteUrl("/android/show.php", params);
                Log.i("VideoAPIManager", "loadGalleriesBySeries, url = /android/show.php");
                // The reply passes through VideoCategoryResponseHandler to ShowLoadListener, which
                // holds this activity and fills its fields.
                CustomHttpClient.getClient().get(url, new VideoAPIManager.VideoCategoryResponseHandler(seasonsCallback));
            }
        } else {
            PlayAudioService trackStore = PlaybackHolder.playbackService;
            // Without a service whose tracks have finished loading there is nothing to show. The
            // activity goes home and skips the rest of onCreate, including the receiver
            // registration.
            if (trackStore == null || !PlaybackHolder.tracksLoaded) {
                Log.e("ShowActivity", "unable to load data for showactivity, seriesCd or libraryCd missing, seriesCd = " + seriesCd + ", libraryCd = " + libraryCd);
                goHome();
                return;
            }
            this.series = trackStore.seriesInfo;
            if (this.series == null) {
                Log.e("ShowActivity", "onCreate, series is null");
                return;
            }
            // Copies the series' subCategories array into a new list.
            this.seasons = new ArrayList<>(Arrays.asList(this.series.subCategories));
            // tracks becomes the service's own playlist object, not a copy, so changes to either
            // are shared.
            this.tracks = PlaybackHolder.playbackService.playlist;
            displaySeriesInfo(this.series);
            // downloads is filled only for a subscribed user with premium above 0. Otherwise
            // getPlaystate returns -1 for every track.
            if (this.isSubscribed.booleanValue()) {
                UserProfile userProfile = this.userInfo;
                if (userProfile != null && userProfile.premium.intValue() > 0) {
                    KatapyChannelApplication.getInstance(getApplicationContext());
                    KatapyChannelApplication app = KatapyChannelApplication.instance;
                    if (app == null) {
                        throw new IllegalStateException("Application not created yet!");
                    }
                    this.downloads = app.savedPlaystates;
                }
            }
            // The service's playlist index picks the starting track. setupTrack may move
            // currentTrack past it, but both fragments below still receive this index.
            int position = PlaybackHolder.playbackService.playlistIndex;
            setupTrack(position);
            // Recomputed here because setupTrack sets mainTrack only for shows that are not
            // series.
            this.mainTrack = ColorUtils.getMovieTrack(this.tracks);
            Log.i("ShowActivity", "onCreate, now playing" + this.currentTrack.title);
            Log.i("ShowActivity", "onCreate, mainTrack is " + this.mainTrack.title);
            // Non-null only if the series has at least one sub-category, because the setText below
            // dereferences it.
            ContentItem shownSeason = getCurrentSeason();
            this.audioListFragment.setAudioTrack(position, this.currentTrack);
            this.playerActionsFragment.setupTracks(this.series, shownSeason, this.tracks, this.mainTrack, position, this.downloads, this.userInfo, this.isSubscribed);
            this.seasonTitle.setText(shownSeason.name);
            this.seasonHeader.setVisibility(View.VISIBLE);
            this.audioListFragment.setAudioList(getTracksForSeason(shownSeason));
            this.audioListFragment.setIsAudio(false);
            AudioListFragment fragment = this.audioListFragment;
            Boolean isMovie = ColorUtils.isMovie(this.series);
            Log.i("AudioListFragment", "isMovie " + isMovie);
            fragment.isMovie = isMovie;
            this.audioListFragment.updatePlayStates();
            loadWatchlist();
            // Passes a null view, which playVideo accepts. It forwards to the player actions
            // fragment before the service player is resumed.
            playVideo(null);
            PlaybackHolder.playbackService.resumePlayer();
        }
        // Hides the subscription prompt when the app is not subscribed, when the user is unknown
        // or has id "0", or when premium is above 0. The prompt stays visible only for a
        // subscribed, known, non-premium user. Subscription is read again from the application
        // here, not from the isSubscribed field.
        if (!KatapyChannelApplication.getInstance(getApplicationContext()).isSubscribed() || this.userInfo == null || this.userInfo.id.trim().equals("0") || (this.userInfo.premium != null && this.userInfo.premium.intValue() > 0)) {
            ActivateSubscriptionFragment subscriptionFragment = (ActivateSubscriptionFragment) getSupportFragmentManager().findFragmentById(R.id.activatesubscription_fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(subscriptionFragment);
            ft.commit();
        }
        this.pendingDownloadsFragment = (PendingDownloadsFragment) getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);
        Log.i("ShowActivity", "updatePendingDownloadsFragment");
        DownloadService downloadService = PlaybackHolder.downloadService;
        // 56 dp when the download service exists and downloadsStarted is non-zero, 0 otherwise.
        setPendingDownloadsHeight(downloadService != null && downloadService.downloadsStarted != 0 ? 56 : 0);
        // Runs on every layout pass and sets new params only when the height differs. That check
        // stops the listener from triggering itself again once the size matches. The height is
        // width × 9 / 18 in integer arithmetic: 1080 px gives 540, and 1081 also gives 540.
        this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = ShowActivity.this.imageView.getLayoutParams();
                Display display = ShowActivity.this.getWindowManager().getDefaultDisplay();
                Point outSize = new Point();
                display.getSize(outSize);
                int width = outSize.x;
                float height = (float) (((width * 9) / 18));
                if (height != ((float) ShowActivity.this.imageView.getHeight())) {
                    lp.width = width;
                    lp.height = (int) height;
                    ShowActivity.this.imageView.setLayoutParams(lp);
                    ShowActivity.this.imageView.getViewTreeObserver();
                }
            }
        });
        // Only broadcasts with the DOWNLOAD_SERVICE action reach the receiver, and onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.downloadReceiver, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
    }

    /**
     * Marks the screen resumed so download broadcasts can reload it again. Without a series it
     * stops after that. Otherwise it resizes the pending downloads area and scrolls back to the
     * top.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.i("ShowActivity", "onResume");
        this.isResumed = true;
        this.currentSection = "show";
        if (this.series == null) {
            Log.e("ShowActivity", "onResume, series is null");
            return;
        }
        Log.i("ShowActivity", "updatePendingDownloadsFragment");
        DownloadService downloadService = PlaybackHolder.downloadService;
        setPendingDownloadsHeight(downloadService != null && downloadService.downloadsStarted != 0 ? 56 : 0);
        // Posted to the view's queue instead of called directly, so the scroll runs after the work
        // already queued, such as layout.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                ShowActivity.this.scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    public void closeShow(View v) {
        finish();
    }

    /**
     * Sends series.share as plain text through a chooser. series must be set.
     */
    public void share(View v) {
        Log.i("ShowActivity", "share");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.series.share);
        startActivity(Intent.createChooser(sendIntent, "Share via ..."));
    }

    public void toggleWatchlist(View v) {
        Log.i("ShowActivity", "toggleWatchlist");
        this.playerActionsFragment.toggleWatchlist(v);
    }

    /**
     * Checks for a missing or empty track list before forwarding. v may be null, as it is when
     * onCreate calls this method.
     */
    public void playVideo(View v) {
        if (this.tracks == null || this.tracks.size() == 0) {
            Log.e("ShowActivity", "playVideo, no tracks");
            return;
        }
        Log.i("ShowActivity", "playVideo");
        this.playerActionsFragment.playVideo(v);
    }

    public void restartVideo(View v) {
        if (this.tracks == null || this.tracks.size() == 0) {
            Log.e("ShowActivity", "restartVideo, no tracks");
            return;
        }
        Log.i("ShowActivity", "restartVideo");
        this.playerActionsFragment.restartVideo(v);
    }

    public void download(View v) {
        Log.i("ShowActivity", "download");
        this.playerActionsFragment.download(v);
    }

    /**
     * After the fragment closes the player, the detail fragments and frames are shown again.
     */
    public void closeFullscreenPlayer(View v) {
        Log.i("ShowActivity", "closeFullscreenPlayer");
        this.playerActionsFragment.closeFullscreenPlayer(v);
        showDetailsView();
    }

    /**
     * "Feature Film" entries are left out, and no dialog opens with fewer than two real seasons.
     * Picker index i maps to pickableSeasons[i]; for example, [Feature Film, S1, S2] gives picker values
     * 0..1 for S1 and S2.
     */
    public void pickSeason(View v) {
        ArrayList<String> pickableSeasonNames = new ArrayList<>();
        final ArrayList<ContentItem> pickableSeasons = new ArrayList<>();
        Iterator<ContentItem> it = this.seasons.iterator();
        while (it.hasNext()) {
            ContentItem season = it.next();
            if (!"Feature Film".equals(season.name)) {
                pickableSeasons.add(season);
            }
        }
        if (pickableSeasons.size() < 2) {
            return;
        }
        Iterator<ContentItem> seasonIt = pickableSeasons.iterator();
        while (seasonIt.hasNext()) {
            pickableSeasonNames.add(seasonIt.next().name);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_seasonpicker, (ViewGroup) null);
        builder.setTitle("Seasons");
        builder.setView(dialogView);
        final NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.seasonPicker);
        // The range starts at 0 so that a picker value indexes pickableSeasons directly. With
        // three seasons the picker runs from 0 to 2.
        picker.setMaxValue(pickableSeasons.size() - 1);
        picker.setMinValue(0);
        // Set after the range, with exactly one name per value. NumberPicker needs at least as
        // many names as values in its range.
        picker.setDisplayedValues(pickableSeasonNames.toArray(new String[0]));
        // Wrapping is off, so the wheel stops at the first and last season.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new SeasonPickerValueListener());
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Done swaps the visible track list and season title and opens the season in the
                // season player (AudioPlayerActivity). currentTrack is left as it is.
                ContentItem season = pickableSeasons.get(picker.getValue());
                Log.i("ShowActivity", "onClick: " + season.name);
                ShowActivity.this.audioListFragment.setAudioList(ShowActivity.this.getTracksForSeason(season));
                ShowActivity.this.seasonTitle.setText(season.name);
                ShowActivity.this.startActivity(new Intent(ShowActivity.this, AudioPlayerActivity.class).putExtra("seasoncd", season.code));
            }
        });
        // Cancel changes nothing and only closes the dialog.
        builder.setNegativeButton("Cancel", new SeasonPickerCancelListener());
        builder.create().show();
    }

    /**
     * Fills the title, subtitle, description, button fonts, season dropdown icon and header image
     * from the given item. The subtitle joins with " | " the release date, the runtime in minutes
     * (movies only), the rating and a star string, skipping any empty part. For example, runtime
     * "90" on a movie, rating "PG" and stars "3.5" give "90 mins | PG | ★★★½".
     */
    public final void displaySeriesInfo(ContentItem shownSeries) {
        Log.i("ShowActivity", "displaySeasons for " + shownSeries.name);
        AnalyticsHelper.trackPageview(this, getResources().getString(R.string.analytics_page_name_show) + shownSeries.name);
        this.seriesTitleTextView.setText(Html.fromHtml(shownSeries.name).toString());
        ArrayList<String> subtitleValues = new ArrayList<>();
        if (!(shownSeries.releaseDate == null || shownSeries.releaseDate.length() <= 0)) {
            subtitleValues.add(shownSeries.releaseDate);
        }
        // The literal string "null" counts as no runtime.
        if (!(shownSeries.runtime == null || shownSeries.runtime.equals("null") || shownSeries.runtime.length() <= 0 || !ColorUtils.isMovie(shownSeries))) {
            subtitleValues.add(shownSeries.runtime + " mins");
        }
        if (!(shownSeries.rating == null || shownSeries.rating.length() <= 0)) {
            subtitleValues.add(shownSeries.rating);
        }
        if (!(shownSeries.stars == null || shownSeries.stars.length() <= 0)) {
            // stars must parse as a float, because a non-numeric string throws
            // NumberFormatException. A value of 0 or less adds no star text.
            float stars = Float.parseFloat(shownSeries.stars);
            if (stars > 0.0f) {
                String starsText = "";
                // Adds one full star per whole unit. The loop runs while i <= stars - 1, so 3.5
                // gives i = 0, 1, 2, which is three stars. 0.5 gives none.
                for (int i = 0; ((float) i) <= stars - 1.0f; i++) {
                    starsText = starsText + "★";
                }
                // Only an exact .5, .25 or .75 fraction adds a glyph. For example, 3.3 shows three
                // stars and nothing more.
                if (Math.floor((double) stars) + 0.5d == ((double) stars)) {
                    starsText = starsText + "½";
                } else if (Math.floor((double) stars) + 0.25d == ((double) stars)) {
                    starsText = starsText + "¼";
                } else if (Math.floor((double) stars) + 0.75d == ((double) stars)) {
                    starsText = starsText + "¾";
                }
                subtitleValues.add(starsText);
            }
        }
        this.seriesSubtitleTextView.setText(TextUtils.join(" | ", subtitleValues.toArray()));
        this.seriesDescTextView.setText(Html.fromHtml(shownSeries.description).toString());
        this.closeButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
        this.shareButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
        // The dropdown icon stays for series with more than one season, or movies with more than
        // two subcategories. Otherwise it is hidden.
        if ((shownSeries.subCategories.length > 1 && "series".equals(shownSeries.type)) || (shownSeries.subCategories.length > 2 && ColorUtils.isMovie(shownSeries))) {
            this.seasonDropdownIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
        } else {
            this.seasonDropdownIcon.setVisibility(View.GONE);
        }
        // Html.fromHtml turns HTML entities in the stored URL into plain characters before Glide
        // loads it.
        String url = Html.fromHtml(shownSeries.imageThumb).toString();
        com.bumptech.glide.Glide.with(this).asBitmap().load(url).into(new BitmapTarget(0) {
            @Override
            public final void onResourceReady(Object resource) {
                Bitmap bitmap = (Bitmap) resource;
                ShowActivity.this.imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Clearing isResumed stops download broadcasts from reloading the screen. The shared player is
     * released each time the screen is paused, and onStop repeats the release.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Log.i("ShowActivity", "onPause");
        this.isResumed = false;
        PlayAudioService trackStore = PlaybackHolder.playbackService;
        if (trackStore != null) {
            trackStore.releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("ShowActivity", "onStop");
        this.isResumed = false;
        PlayAudioService trackStore = PlaybackHolder.playbackService;
        if (trackStore != null) {
            trackStore.releasePlayer();
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the superclass tears the
        // activity down.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.downloadReceiver);
        super.onDestroy();
    }

    /**
     * The new intent's extras are not read here. Only the shared player is released.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        Log.i("ShowActivity", "onNewIntent ");
        PlayAudioService trackStore = PlaybackHolder.playbackService;
        if (trackStore != null) {
            trackStore.releasePlayer();
        }
    }

    /**
     * Shown when the show has tracks but no season: the season header and spinner are hidden.
     */
    public final void showNoSeason() {
        this.seasonHeader.setVisibility(View.GONE);
        this.progressSpinner.setVisibility(View.GONE);
        Toast.makeText(this, "No season available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both fragments must be non-null for the transaction. The spinner is hidden once the details
     * are visible.
     */
    public final void showDetailsView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(this.playerActionsFragment);
        ft.show(this.audioListFragment);
        ft.commit();
        this.thumbnailFrame.setVisibility(View.VISIBLE);
        this.subtitleFrame.setVisibility(View.VISIBLE);
        this.progressSpinner.setVisibility(View.GONE);
    }
}
