/*
 * Runs one season's player screen, which shows the season's tracks and plays them as audio or
 * video through the playback service shared in PlaybackHolder. onCreate takes either a season code
 * from the intent, and then loads the track list and, for premium subscribers, the saved play
 * positions, or it reattaches to a playlist that is already playing. displayTracks picks the start
 * track from the saved positions, hands the playlist to the service and switches between the audio
 * and video fragments. While a premium user plays, playstateRunnable reads the position from the
 * service on a 10-second chain, posts it to the server and saves it locally. Two local broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, react to download-service and
 * player events. download() sizes the missing files, and downloadSubmit queues them once the
 * validation broadcast comes back.
 */
package com.vallazo.android.ny2c.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.art.AnalyticsHelper;
import app.download.AudioDownloadTask;
import app.download.ContentLengthTask;
import app.http.VideoAPIManager;
import app.listeners.BaseActivity;
import app.listeners.DownloadErrorCloseListener;
import app.listeners.DownloadErrorRetryListener;
import app.listeners.InsufficientSpaceDialogListener;
import app.listeners.PlayhistoryPostListener;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import app.model.WatchProgress;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.AudioListFragment;
import com.vallazo.android.ny2c.fragment.AudioPlayerFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.fragment.VideoPlayerFragment;
import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import download.DownloadValidationListener;
import download.SegmentDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import playback.PlaybackHolder;
import util.ColorUtils;

/**
 * One screen per opened season; its fields are public and read or written by its fragments,
 * listeners and receivers as well as by its own methods.
 */
public class AudioPlayerActivity extends BaseActivity {

    /**
     * Set to the newest screen in onCreate and onResume; the download receiver calls
     * downloadSubmit through it, so the newest screen queues the files even when the broadcast
     * reaches an older one.
     */
    public static AudioPlayerActivity instance;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;

    /**
     * The three player and list fragments are looked up from the layout in onCreate before any of
     * them is used; the pending-downloads fragment is looked up near the end of onCreate.
     */
    public AudioListFragment audioListFragment;
    public AudioPlayerFragment audioPlayerFragment;
    public VideoPlayerFragment videoPlayerFragment;
    public PendingDownloadsFragment pendingDownloadsFragment;

    /**
     * Set by displayTracks and by the "playing" player event; the title and id strings built from
     * it label the analytics events.
     */
    public VideoItem currentTrack = null;
    public String currentTrackId = null;
    public String currentTrackTitle = null;

    public ContentItem series = null;
    public ContentItem season = null;
    /**
     * Stays null until a playlist is known; displayTracks returns without doing anything while it
     * is null.
     */
    public ArrayList<VideoItem> tracks = null;
    /**
     * Null means the positions are not loaded yet; loadPlaystates resets it to null, and
     * playstateRunnable updates or appends entries in place.
     */
    public ArrayList<WatchProgress> playstates = null;
    /**
     * True from onCreate/onResume until onPause; it keeps dialogs, list refreshes, the player
     * receiver and device-limit checks from acting on a screen that is not in front.
     */
    public Boolean active = false;
    /**
     * Toggled by audioOnly(); displayTracks forces it to true whenever the current track is not a
     * downloaded video, so only such a track can show the video fragment.
     */
    public Boolean audioOnly = false;

    public UserProfile user = null;
    public Boolean subscribed = false;

    /**
     * Created while the activity is being constructed, so posted runnables run on that thread's
     * looper; it only carries playstateRunnable.
     */
    public Handler handler = new Handler();
    /**
     * Gap between two position posts: 10 * 1000 = 10000 ms.
     */
    public int playstateIntervalMs = 10 * 1000;

    /**
     * Listener of the position post; ErrorToastRunnable reaches the activity through it.
     */
    public abstract class PlaybackListener implements VideoAPIManager.StringListener {
        /**
         * Captures the enclosing screen when the listener is created, so code that holds only the
         * listener can still show UI on it.
         */
        public final AudioPlayerActivity activity = AudioPlayerActivity.this;
    }

    /**
     * Posts the current track's position, in whole seconds, for the current series to the server;
     * it returns silently unless a series is set, the position is positive and the user is a
     * premium subscriber.
     */
    public final void postPlaystate(Integer seconds) {

        if (series == null) {
            return;
        }

        // A position of 0 or null is never posted, so a track that has not started yet does not
        // overwrite a saved position.
        if (seconds == null || seconds <= 0) {
            return;
        }

        // Same premium check as the rest of the screen: subscriptions on, a real user, premium of
        // at least 1.
        if (!subscribed || user == null || user.premium < 1) {
            return;
        }

        Log.i("AudioPlayerActivity", "postPlaystate");

        // LinkedHashMap keeps the parameters in insertion order: ktyid, id, optional redisid,
        // seriesid, position.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String ktyid = user.ktyId;
        Long seriesId = series.id;
        Long trackId = currentTrack.id;

        params.put("ktyid", ktyid);
        params.put("id", trackId.toString());
        // redisid is sent only when the user has one; the same field decides in onCreate whether
        // the device-limit check runs.
        if (user.redisId != null) {
            params.put("redisid", user.redisId);
        }
        params.put("seriesid", seriesId.toString());
        params.put("position", seconds.toString());

        VideoAPIManager.loadStringData("/android/ps/playstate_set.php", params, new PlaybackListener() {
            @Override
            public void onStringLoaded(String jsonResponse) {

                Log.i("AudioPlayerActivity", "VideoAPIManager.StringLoaderListener postPlaystate " + jsonResponse);
            }

            @Override
            public void onStringFailed() {

                Log.e("AudioPlayerActivity", "VideoAPIManager.StringLoaderListener postPlaystate onFailure");
                // The failure callback may come off the main thread, so the toast runnable is
                // posted to the UI thread and gets the listener, which carries the activity.
                runOnUiThread(new ErrorToastRunnable(this));
            }
        }, this);
    }

    /**
     * True only for a track that is marked favorite and whose label contains "-VIDEO"; the
     * download receiver sets both when a file finishes. A streamed, undownloaded track therefore
     * always counts as audio.
     */
    public final Boolean isCurrentVideo() {

        if (currentTrack == null) {
            return false;
        }

        if (currentTrack.favorite && currentTrack.label.indexOf("-VIDEO") > -1) {
            return true;
        }

        return false;
    }

    /**
     * Order matters here: the user and subscription state are read first, because the track
     * display, the fragment buttons and the polling started below all check them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i("AudioPlayerActivity", "onCreate");

        setContentView(R.layout.activity_audioplayer);

        ButterKnife.bind(this);

        active = true;
        instance = this;

        Intent intent = getIntent();
        String seasonCode = intent.getStringExtra("seasoncd");

        audioListFragment = (AudioListFragment)getSupportFragmentManager().findFragmentById(R.id.audiolist_fragment);
        audioPlayerFragment = (AudioPlayerFragment)getSupportFragmentManager().findFragmentById(R.id.audioplayer_fragment);
        videoPlayerFragment = (VideoPlayerFragment)getSupportFragmentManager().findFragmentById(R.id.videoplayer_fragment);

        // The subscription flag and the user both come from the application singleton;
        // hasActiveUser can still null the user so that a guest is handled like no user.
        subscribed = KatapyChannelApplication.getInstance(getApplicationContext()).isSubscribed();
        user = KatapyChannelApplication.getInstance(getApplicationContext()).user;
        // The session's guest (id "0") counts as no user, so a guest gets the Subscribe button.
        if (!KatapyChannelApplication.getInstance(getApplicationContext()).hasActiveUser()) {
            user = null;
        }

        // A premium subscriber either has its device limit checked (when it has a redisId) or has
        // its saved positions loaded directly.
        if (subscribed && user != null && user.premium > 0) {

            if (user.redisId != null) {
                checkDeviceLimit(user.ktyId, user.redisId);

            } else {
                loadPlaystates(user.ktyId, user.account);
            }
        }

        // With a season code the screen opens that season fresh; without one it can only reattach
        // to playback that is already running.
        if (seasonCode != null) {

            // -1 can never equal a real position in seconds, so the first polling tick for this
            // season always posts.
            lastPostedSeconds = -1;
            KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
            series = app.series;

            // The first sub-category whose code equals the intent's code becomes the season.
            for (ContentItem s : series.subCategories) {

                if (s.code.equals(seasonCode)) {
                    season = s;
                    break;
                }
            }

            // Clearing the flag lets displayTracks start playback at the saved position once
            // tracks and positions are both in.
            PlaybackHolder.playbackStarted = false;

            loadTracks(season.feed, seasonCode);

            // The service keeps the series and season, so a later onCreate without a season code
            // can restore them from it.
            PlayAudioService playAudioService = PlaybackHolder.playbackService;
            playAudioService.seriesInfo = series;
            playAudioService.seasonInfo = season;
            // For a premium user, opening a season also records it in the play history on the
            // server.
            if (season != null && subscribed && user != null && user.premium >= 1) {

                Log.i("AudioPlayerActivity", "postPlayhistory");

                String ktyid = user.ktyId;
                Long seasonId = season.id;

                LinkedHashMap<String, String> params = new LinkedHashMap<>();

                params.put("ktyid", ktyid);
                params.put("id", seasonId.toString());

                VideoAPIManager.loadStringData("/android/ps/playhistory_content_set.php", params, new PlayhistoryPostListener(), this);
            }

        } else {

            // Reattaching takes series, season, playlist and index from the service; with a real
            // index displayTracks skips choosing a start track and playback goes on where it is.
            PlayAudioService playAudioService = PlaybackHolder.playbackService;
            if (playAudioService != null && PlaybackHolder.playbackStarted) {

                series = playAudioService.seriesInfo;
                season = playAudioService.seasonInfo;
                tracks = playAudioService.playlist;
                int playlistIndex = playAudioService.playlistIndex;

                displayTracks(playlistIndex);

            } else {

                Log.e("AudioPlayerActivity", "unable to load data for audio player activity");
                // With no season code and no playback running there is nothing to show, so the
                // screen leaves through goHome.
                goHome();
            }
        }

        // show the audio player controls that match the user's subscription state
        audioPlayerFragment.isActive = false;
        // The checks run in this order, so the first match wins: subscriptions off gives "coming
        // soon", premium enables the player, a non-premium user gets the activate button, and no
        // user gets the subscribe button. For example, a subscribed user with premium 0 sees the
        // activate button.
        if (!subscribed) {
            Log.i("AudioPlayerFragment", "setUser subscriptions disabled");
            audioPlayerFragment._comingSoonButton.setVisibility(View.VISIBLE);
        } else if (user != null && user.premium > 0) {
            Log.i("AudioPlayerFragment", "setUser premium user");
            audioPlayerFragment.isActive = true;
        } else if (user != null && user.premium < 1) {
            Log.i("AudioPlayerFragment", "setUser not premium user");
            audioPlayerFragment._activateSubscriptionButton.setVisibility(View.VISIBLE);
        } else if (user == null) {
            Log.i("AudioPlayerFragment", "setUser user is null");
            audioPlayerFragment._subscribeButton.setVisibility(View.VISIBLE);
        }
        // The spinner is hidden whenever the player stays inactive, since no playback will ever
        // end its wait.
        if (!audioPlayerFragment.isActive) {
            audioPlayerFragment._spinner.setVisibility(View.GONE);
        }

        audioPlayerFragment.setSeason(series, season);

        // same for the video player controls
        videoPlayerFragment.playerActive = false;
        if (!subscribed) {
            Log.i("VideoPlayerFragment", "setUser subscriptions disabled");
            videoPlayerFragment._comingSoonButton.setVisibility(View.VISIBLE);
        } else if (user != null && user.premium > 0) {
            Log.i("VideoPlayerFragment", "setUser premium user");
            videoPlayerFragment.playerActive = true;
        } else if (user != null && user.premium < 1) {
            Log.i("VideoPlayerFragment", "setUser not premium user");
            videoPlayerFragment._activateSubscriptionButton.setVisibility(View.VISIBLE);
        } else if (user == null) {
            Log.i("VideoPlayerFragment", "setUser user is null");
            videoPlayerFragment._subscribeButton.setVisibility(View.VISIBLE);
        }
        if (!videoPlayerFragment.playerActive) {
            videoPlayerFragment._spinner.setVisibility(View.GONE);
        }

        videoPlayerFragment.setSeason(series, season);

        // The season's own share link is used when it is non-empty; otherwise the global share
        // link from the resources is used.
        String shareUrl = getResources().getString(R.string.share_url_global);
        if (season != null) {
            if (season.share != null && season.share.length() > 0) {
                shareUrl = season.share;
            }
        }

        setupToolbar(_toolbar, true, shareUrl);

        pendingDownloadsFragment = (PendingDownloadsFragment)getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);

        // Removing any queued run before posting keeps a single polling chain; the first tick runs
        // as soon as the looper gets to it.
        handler.removeCallbacks(playstateRunnable);
        handler.post(playstateRunnable);

        // Download-service events and player events come in on two different actions; both
        // receivers stay registered until onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(playerReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    }

    public void forward(View view) {

        audioPlayerFragment.forward(view);
    }

    public void backward(View view) {

        audioPlayerFragment.backward(view);
    }

    /**
     * The shared player is destroyed and its started flag cleared before the sign-up screen opens,
     * so the next season screen starts playback again from the saved position.
     */
    public void subscribe(View view) {

        Log.i("AudioPlayerActivity", "link_subscribe clicked");

        PlaybackHolder.playbackService.destroyPlayer();
        PlaybackHolder.playbackStarted = false;

        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }

    /**
     * Same player teardown as subscribe, then the user's account page opens in the web view with
     * external loading on.
     */
    public void activate(View view) {

        Log.i("AudioPlayerActivity", "link_account clicked");

        PlaybackHolder.playbackService.destroyPlayer();
        PlaybackHolder.playbackStarted = false;

        KatapyChannelApplication app = KatapyChannelApplication.getInstance(getApplicationContext());
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("page", app.user.url);
        intent.putExtra("external_load", true);
        startActivity(intent);
    }

    public void play( @SuppressWarnings("unused") View view) {

        audioPlayerFragment.play(view);
    }

    public void pause( @SuppressWarnings("unused") View view) {

        audioPlayerFragment.pause(view);
    }

    /**
     * Switching between audio and video restarts the same track in the new mode at the current
     * position. If the service reports -1, the saved seconds times 1000 are used; with no saved
     * entry that gives -1000, which is clamped to 0. A saved 90 s gives 90000 ms.
     */
    public void audioOnly(View view) {

        audioOnly = !audioOnly;

        audioListFragment.setIsAudio(audioOnly);
        // getCurrentPosition is in milliseconds; the value is narrowed to int for playSong.
        int position = new Long(PlaybackHolder.playbackService.getCurrentPosition()).intValue();
        if (position == -1) {

            position = getPlaystate(currentTrack.id) * 1000;
        }

        if (position < 0) {
            position = 0;
        }

        PlaybackHolder.playbackService.playSong(position);

        if (!audioOnly) {

            Log.i("AudioPlayerActivity", "audioOnly clicked, isAudio false");

            // Hiding one fragment and showing the other are two separate commits, applied in this
            // order.
            getSupportFragmentManager().beginTransaction().hide(audioPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(videoPlayerFragment).commit();

        } else {

            Log.i("AudioPlayerActivity", "audioOnly clicked, isAudio true");

            getSupportFragmentManager().beginTransaction().hide(videoPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(audioPlayerFragment).commit();
        }
    }

    /**
     * The dialog is shown only while the screen is in front; the retry listener gets this screen
     * so it can start the download again.
     */
    public void downloadErrorClick(View v) {

        if (!active) {
            return;
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage("Please make sure that you have sufficient space on your device and a continuous network connection while the episode is being downloaded.");
        alertDialog.setTitle("Download Error");

        // "Try Again" goes to the retry listener and "Cancel" to the close listener; neither
        // choice is handled here.
        alertDialog.setPositiveButton("Try Again", new DownloadErrorRetryListener(this));
        alertDialog.setNegativeButton("Cancel", new DownloadErrorCloseListener());

        alertDialog.create().show();
    }

    /**
     * Starts a size check for every track of the season that is not downloaded yet; the actual
     * queueing happens later in downloadSubmit, when the validation-success broadcast arrives.
     */
    public void download(View view) {

        Log.i("AudioPlayerActivity", "download, validate first");

        // A track counts as downloaded when its favorite flag is set, so only tracks with the flag
        // false are fetched.
        ArrayList<String> _itemUrls = new ArrayList<>();
        for (VideoItem item : tracks) {

            if (item.favorite == false) {

                _itemUrls.add(item.url);
            }
        }

        // With every track already downloaded, nothing is queued and the buttons stay as they are.
        if (_itemUrls.size() > 0) {
            DownloadService downloadService = PlaybackHolder.downloadService;
            String[] itemUrls = _itemUrls.toArray(new String[0]);
            String seasonCode = season.code;
            // The season's track list is kept by season code so that the validation-success
            // broadcast can find it again and hand it to downloadSubmit.
            downloadService.tracksBySeason.put(seasonCode, tracks);

            // free space that remains once the downloads already queued have finished
            long available = downloadService.getApplicationContext().getFilesDir().getFreeSpace()
                    - downloadService.totalBytes + downloadService.bytesDownloaded;
            // available is the free space minus the bytes still due for queued downloads: 500 MB
            // free, 300 MB queued and 100 MB of that already fetched gives 500 - 300 + 100 = 300
            // MB for this season.
            ContentLengthTask contentLengthTask = new ContentLengthTask(available, itemUrls);
            DownloadValidationListener validationListener = new DownloadValidationListener(downloadService, contentLengthTask, seasonCode);
            contentLengthTask.listeners.add(validationListener);
            contentLengthTask.start();

            // Both players show the pending button at once, before the validation result is known.
            audioPlayerFragment._downloadedButton.setVisibility(View.GONE);
            audioPlayerFragment._notDownloadedButton.setVisibility(View.GONE);
            audioPlayerFragment._downloadPendingButton.setVisibility(View.VISIBLE);
            audioPlayerFragment._downloadErrorButton.setVisibility(View.GONE);

            videoPlayerFragment._downloadedButton.setVisibility(View.GONE);
            videoPlayerFragment._notDownloadedButton.setVisibility(View.GONE);
            videoPlayerFragment._downloadPendingButton.setVisibility(View.VISIBLE);
            videoPlayerFragment._downloadErrorButton.setVisibility(View.GONE);
        }

        // Milliseconds are cut down to whole seconds by integer division (12345 ms gives 12 s) and
        // posted under the usual guards.
        Integer position = new Long(PlaybackHolder.playbackService.getCurrentPosition() / 1000L).intValue();
        postPlaystate(position);
    }

    /**
     * Removing the season's downloads stops the player first, so no open file is deleted, then
     * clears every favorite flag, refreshes those rows and closes the screen.
     */
    public void undownload(View view) {

        PlaybackHolder.playbackService.destroyPlayer();

        // Downloads are removed by season and series name, the same names downloadSubmit uses to
        // find the season folder.
        PlaybackHolder.downloadService.deleteSeason(season.name, series.name);

        int index = 0;

        // index follows the row position in tracks so the list fragment refreshes the matching
        // row.
        for (VideoItem item : tracks) {

            if (item.favorite) {

                item.favorite = false;
                audioListFragment.setAudioTrack(index, item);
            }
            index++;
        }

        audioPlayerFragment.showNotDownloaded();

        videoPlayerFragment.showNotDownloadedButton();

        // The screen is closed after its buttons have been reset.
        finish();
    }

    /**
     * seasonCd is only logged; the feed alone selects the tracks, and TrackLoadListener receives
     * the result.
     */
    private void loadTracks(String feed, String seasonCd) {

        Log.i("AudioPlayerActivity", "loadTracks seasonCd " + seasonCd);

        VideoAPIManager.loadVideos(feed, new TrackLoadListener(this), this);
    }

    /**
     * Loads the user's saved positions from the server; a null ktyid is logged but the request is
     * still made.
     */
    public final void loadPlaystates(String ktyid, String uuid) {

        if (ktyid == null) {
            Log.e("AudioPlayerActivity", "loadPlaystates no ktyid");
        }

        // Clearing the list first makes displayTracks(-1) wait for this load for a premium user,
        // instead of picking a start track without positions.
        playstates = null;

        Log.i("AudioPlayerActivity", "loadPlaystates for user " + ktyid);

        VideoAPIManager.loadPlaystates(ktyid, uuid, new VideoAPIManager.PlaystateListener() {
            @Override
            public void onPlaystates(ArrayList<WatchProgress> playstateList) {
                Log.i("AudioPlayerActivity", "VideoAPIManager.PlaystateLoaderListener loadPlaystates onSuccess");

                playstates = playstateList;

                // The list is displayed on the UI thread, then displayTracks(-1) runs again now
                // that positions are known, which chooses the start track and can start playback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        displayPlaystates(playstates);
                        displayTracks(-1);
                    }
                });

                // The loaded list is also saved as a JSON array in playstates.json.
                String playstateJson = WatchProgress.toJsonArray(playstateList);
                // The save runs on the callback's own thread, not inside the UI runnable.
                ColorUtils.savePlaystates(getApplicationContext(), playstateJson);
            }

            @Override
            public void onError(Error error) {

                Log.e("AudioPlayerActivity", "VideoAPIManager.PlaystateLoaderListener loadPlaystates onFailure");

                runOnUiThread(new Runnable() {
                    public void run() {

                        // The default text is shown only when no error object came with the
                        // failure.
                        String message = "Unable to load play states";
                        if (error != null) {
                            message = error.getMessage();
                        }

                        Toast.makeText(AudioPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, this);
    }

    /**
     * The list fragment gets this list object itself, not a copy, so later in-place updates by the
     * polling runnable reach it too.
     */
    private void displayPlaystates(ArrayList<WatchProgress> playstateList) {

        Log.i("AudioPlayerActivity", "displayPlaystates " + playstateList.size());

        audioListFragment.audioSegments = playstateList;
    }

    /**
     * Last position in seconds that was posted; -1 means nothing posted yet for this track.
     */
    public int lastPostedSeconds = -1;

    /**
     * With -1 the method picks the start track from the saved positions and may start playback;
     * with any other index it only shows that track of the current playlist.
     */
    public final void displayTracks(int playlistIndex) {
        // Nothing is shown or played for a screen the user left before its tracks came.
        if ( tracks == null || isDestroyed() )
            return;
        Log.i("AudioPlayerActivity", "displayTracks count = " + tracks.size());
        if ( playlistIndex == -1 ) {
            // A premium user's call returns here while positions are still loading; the load's
            // success callback calls this method again.
            if ( playstates == null && subscribed && user != null && user.premium > 0) {
                return;
            }
            // The first saved entry whose season id matches this season supplies the track to
            // resume, so the list's order decides which one is used.
            long trackid = 0;
            if ( playstates != null && season != null ) {
                for (WatchProgress playstate:playstates) {
                    if (playstate.seasonId.longValue() == season.id) {
                        trackid = playstate.getId();
                        break;
                    }
                }
            }
            // Example: track ids 11, 12, 13 and a saved id of 12 stop the loop at index 1; a saved
            // id of 99 runs through to index 3.
            int index = 0;
            if ( trackid != 0 ) {
                for (VideoItem track : tracks) {
                    if (track.id == trackid) {
                        break;
                    }
                    index++;
                }
                // no track matches the saved one: start with the first track
                if (index >= tracks.size()) {
                    // With no saved track (trackid 0) the loop is skipped and index stays 0.
                    index = 0;
                }
            }
            // From here on, the chosen index is used just as a passed-in one would be.
            playlistIndex = index;
            currentTrack = tracks.get(playlistIndex);
            ArrayList<VideoItem> playlist = tracks;
            // Only a premium subscriber gets the playlist and index loaded into the shared
            // service.
            if (subscribed && user != null && user.premium >= 1 ) {
                PlaybackHolder.playbackService.setPlaylist(playlist );
                PlaybackHolder.playbackService.setCurrentIndex(playlistIndex);
                Log.i("AudioPlayerActivity", "playTrack");
                // Playback starts only once per season opening and only after positions are
                // loaded; a track with no saved entry gives -1 s, that is -1000 ms, which is
                // clamped to 0.
                if ( subscribed && user != null && user.premium >= 1 && PlaybackHolder.playbackStarted == false && playstates != null ) {
                    int seconds = getPlaystate(currentTrack.id);
                    int ms = seconds * 1000;
                    if (ms < 0) {
                        ms = 0;
                    }
                    Log.i("AudioPlayerActivity", "playTrack " + ms + ", isAudio " + audioOnly);
                    PlaybackHolder.playbackService.playSong(ms);
                    PlaybackHolder.playbackStarted = true;
                }
            }
        } else {
             currentTrack = tracks.get(playlistIndex);
        }
        // The tracks may arrive after the screen went to the background (its state saved): the
        // fragments are switched all the same.
        if ( !audioOnly && isCurrentVideo() ) {
            getSupportFragmentManager().beginTransaction().hide(audioPlayerFragment).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().show(videoPlayerFragment).commitAllowingStateLoss();
        } else {
            // Any track that is not a downloaded video is shown in the audio fragment, so the
            // audio-only flag is set to match.
            audioOnly = true;
            getSupportFragmentManager().beginTransaction().hide(videoPlayerFragment).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().show(audioPlayerFragment).commitAllowingStateLoss();
        }
        // Html.fromHtml turns the title's markup and entities into plain text: a title "A &amp; B"
        // with id 42 gives "A & B (42)".
        String trackName = Html.fromHtml(currentTrack.title).toString();
        currentTrackTitle = trackName + " (" + currentTrack.id + ")";
        currentTrackId = new Long(currentTrack.id).toString();
        audioPlayerFragment.setAudioTrack(currentTrack);
        videoPlayerFragment.setAudioTrack(currentTrack);
        // The track's share link becomes the toolbar title; only an empty string falls back to the
        // episode share link with the track id appended.
        toolbarTitle = currentTrack.share;
        if ( "".equals(toolbarTitle) ) {
            toolbarTitle = getResources().getString(R.string.share_url_episode) + currentTrack.id;
        }
        audioListFragment.setAudioList(tracks );
        audioListFragment.setIsAudio(audioOnly);

        int seconds = getPlaystate(currentTrack.id);
        Log.i("AudioPlayerActivity", "displayTracks setPosition " + seconds + " for track " + currentTrack.title);
        // endIndex receives the saved seconds, or -1 when the track has none.
        currentTrack.endIndex = getPlaystate(currentTrack.id);

        audioListFragment.setAudioTrack(playlistIndex, currentTrack);
    }

    /**
     * Returns the saved position in seconds for the first entry with this track id, or -1 when the
     * user is not premium, positions are not loaded, or no entry matches.
     */
    public final int getPlaystate(long trackId) {

        Log.i("AudioPlayerActivity", "getPlaystate for track id " + trackId);

        if (subscribed && user != null && user.premium >= 1 && playstates != null) {
            for (WatchProgress playstate : playstates) {
                if (playstate.getId() == trackId) {

                    return playstate.position;
                }
            }
        }

        return -1;
    }

    /**
     * Runs only while the screen is active; the uuid argument is used only in the log, and the
     * request sends the user's redisId field; DeviceLimitCallback gets the reply.
     */
    private void checkDeviceLimit(String ktyid, String uuid) {

        if ( active ) {
            if (ktyid == null) {
                Log.e("AudioPlayerActivity", "checkDeviceLimit no ktyid");
            }

            Log.i("AudioPlayerActivity", "checkDeviceLimit for user " + ktyid + " redisid " + uuid);

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            params.put("ktyid", ktyid);
            // Reads user.redisId directly, so it assumes the user set in onCreate is still
            // present.
            params.put("redisid", user.redisId);

            VideoAPIManager.loadStringData("/android/bin/check_device_limit.php", params, new DeviceLimitCallback(AudioPlayerActivity.this), this);
        }

    }

    //---------------------------------------------------------------------------------------

    public Runnable playstateRunnable = new Runnable() {
        // One polling tick. It reposts itself only after a tick that posted; a tick stopped by a
        // guard or by an unchanged second ends the chain until the player receiver or onCreate
        // posts it again.
        public void run() {

            // No tick does anything for a non-premium user, so no positions are posted or saved
            // for them.
            if (!subscribed || user == null || user.premium < 1) {
                return;
            }

            PlayAudioService trackStore = PlaybackHolder.playbackService;
            if (trackStore != null && trackStore.videoItem != null && playstates != null) {

                // Integer division drops the milliseconds: 65900 ms becomes 65 s.
                Integer seconds = new Long(trackStore.getCurrentPosition() / 1000L).intValue();

                Log.i("AudioPlayerActivity", "updatePlaystate, seconds = " + seconds);

                // An unchanged second is neither posted nor saved, and the runnable is not
                // rescheduled.
                if (lastPostedSeconds == seconds) {
                    return;
                }
                lastPostedSeconds = seconds;
                postPlaystate(seconds);

                // The in-memory entry for the current track is updated, or a new one is appended
                // with the season id and the track's startIndex as its total.
                boolean found = false;
                Iterator<WatchProgress> iterator = playstates.iterator();
                while (iterator.hasNext()) {

                    WatchProgress playstate = iterator.next();
                    if (playstate.getId() == currentTrack.id) {

                        playstate.position = seconds;
                        found = true;
                        break;
                    }
                }

                if (!found) {

                    WatchProgress playstate = new WatchProgress();
                    playstate.id = currentTrack.id;
                    playstate.position = seconds;
                    playstate.seasonId = season.id;
                    playstate.total = currentTrack.startIndex;
                    playstates.add(playstate);
                }

                // The whole list is written to local storage on every tick that gets this far.
                String playstateJson = WatchProgress.toJsonArray(playstates);
                ColorUtils.savePlaystates(getApplicationContext(), playstateJson);

                audioListFragment.audioSegments = playstates;

                // The list rows are refreshed only while the screen is in front; the data itself
                // is updated either way.
                if (active) {
                    audioListFragment.updatePlaybackPosition();
                }

                // The next tick comes 10 s later, through the same handler.
                handler.postDelayed(this, playstateIntervalMs);
            }
        }
    };


    /**
     * The pending-downloads bar is 56 dp tall while the download service has any pending download
     * and 0 dp, collapsed, otherwise.
     */
    public final void updatePendingDownloadsHeight() {

        int height = 0;
        // A missing download service counts as no pending downloads.
        if ( PlaybackHolder.downloadService != null && PlaybackHolder.downloadService.pendingDownloads != 0 ) {
            height = 56;
        }
        setPendingDownloadsHeight(height);
    }

    /**
     * Does nothing until the fragment and its view exist.
     */
    public final void setPendingDownloadsHeight(int heightDp) {

        if ( pendingDownloadsFragment == null || pendingDownloadsFragment.getView() == null )
            return;
        ViewGroup.LayoutParams params = pendingDownloadsFragment.getView().getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to the nearest pixel: 56 dp at density 2.0 gives 112.5,
        // and the +0.5 lifts 112.0 to 112.5 before truncation, so 112 px; 56 dp at density 1.5
        // gives 84.5 and truncates to 84.
        int heightPx = (int) (heightDp * scale + 0.5f);
        params.height = heightPx;
        pendingDownloadsFragment.getView().setLayoutParams(params );
    }

    /**
     * Dispatches on the message extra; each branch reads its own further extras, and every message
     * that is not null ends in the log.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
            if ( message == null  )
                return;
            // On success the URL comes in the second extra and the saved file's label in the
            // third.
            if (message.equals("com.vallazo.android.katapy.action.DOWNLOAD_SUCCESS"))
            {
                String url = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
                if ( url != null ) {
                    int index = 0;
                    // Every track with the finished URL is marked fav, gets its file as label and its row refreshed.
                    for (VideoItem item : tracks) {
                        if ( item.url.equals(url) )
                        {
                            item.favorite = true;
                            item.label = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA3");
                            audioListFragment.setAudioTrack(index, item);
                        }
                        index++;
                    }

                    // The season shows as downloaded only when it has no queued count left, its
                    // folder exists and the service reports it complete.
                    String currentSeasonCode = season.code;
                    if ( !PlaybackHolder.downloadService.seasonCounts.containsKey(currentSeasonCode) &&
                            PlaybackHolder.downloadService.seasonDirExists(season.name, series.name ) &&
                            PlaybackHolder.downloadService.isDownloadComplete(season.name, series.name ) ) {
                        audioPlayerFragment.showDownloaded();
                        videoPlayerFragment.showDownloadedButton();
                    }
                }
            }
            else if (message.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED"))
            {
                // Any failure first resets both players to "not downloaded"; the error button is
                // shown instead only when nothing is queued, the folder exists and the season is
                // incomplete.
                audioPlayerFragment.showNotDownloaded();
                videoPlayerFragment.showNotDownloadedButton();
                String currentSeasonCode = season.code;
                if ( !PlaybackHolder.downloadService.seasonCounts.containsKey(currentSeasonCode) &&
                        PlaybackHolder.downloadService.seasonDirExists(season.name, series.name ) &&
                        PlaybackHolder.downloadService.isDownloadComplete(season.name, series.name ) == false ) {
                    // The button checks keep the branch from touching a fragment whose views are
                    // not bound.
                    if (audioPlayerFragment._downloadedButton != null) {
                        audioPlayerFragment._downloadedButton.setVisibility(View.GONE);
                        audioPlayerFragment._notDownloadedButton.setVisibility(View.GONE);
                        audioPlayerFragment._downloadPendingButton.setVisibility(View.GONE);
                        audioPlayerFragment._downloadErrorButton.setVisibility(View.VISIBLE);
                    }
                    if (videoPlayerFragment._downloadedButton != null) {
                        videoPlayerFragment._downloadedButton.setVisibility(View.GONE);
                        videoPlayerFragment._notDownloadedButton.setVisibility(View.GONE);
                        videoPlayerFragment._downloadPendingButton.setVisibility(View.GONE);
                        videoPlayerFragment._downloadErrorButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if ( message.equals("com.vallazo.android.katapy.action.BROADCAST_DOWNLOAD_VALIDATION_SUCCESS") ) {
                // The tracks stored by download() are found again through the season code sent in
                // the third extra.
                if ( instance != null ) {
                    Log.i("AudioPlayerActivity", "local broadcast received, download validation successful");
                    String seasonCode = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA3");
                    ArrayList<VideoItem> seriesTracks = PlaybackHolder.downloadService.tracksBySeason.get(seasonCode);
                    // Bytes to megabytes by integer division: 157286400 bytes gives 150 MB; the
                    // default -1 gives 0.
                    long size = intent.getLongExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", -1)/1024/1024;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AudioPlayerActivity.this, "Download Size is " + size + " MB.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Queueing goes through instance, the newest screen, using the track list
                    // stored for that season.
                    instance.downloadSubmit(seriesTracks);
                }
            }
            else if ( message.equals("com.vallazo.android.katapy.action.BROADCAST_DOWNLOAD_VALIDATION_FAILED") ) {

                Log.e("AudioPlayerActivity", "local broadcast received, download validation failed");
                String extra = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
                // Running out of space opens a dialog, but only while the screen is in front; any
                // other validation failure only shows a toast.
                if ( "com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(extra)) {
                    Log.e("AudioPlayerActivity", "local broadcast received, insufficient space available, abort");
                    if ( active ) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AudioPlayerActivity.this);

                        alertDialog.setMessage("If you have downloaded older episodes on this device, you could delete them and try again.");
                        alertDialog.setTitle("Insufficient Space Available");

                        alertDialog.setPositiveButton("OK", new InsufficientSpaceDialogListener(AudioPlayerActivity.this));

                        alertDialog.create().show();
                    }
                }
                else {
                    Log.e("AudioPlayerActivity", "download validation failed, but not due to insufficient space ...");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AudioPlayerActivity.this, "Download validation failed ...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else if (message.equals("com.vallazo.android.katapy.action.SEASON_AVAILABLE") ||
                     message.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING") ||
                     message.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED")) {
                // SEASON_AVAILABLE and DOWNLOAD_PENDING resize the pending-downloads bar to match
                // the service's pending count.
                updatePendingDownloadsHeight();
            }
            Log.i("AudioPlayerActivity", "local broadcast received, " + message);
        }
    };

    /**
     * Queues each track whose fav flag is false; the type comes from the track's stream: an MP3 is
     * audio, any other stream is video.
     */
    private void downloadSubmit(ArrayList<VideoItem> tracksToDownload) {

        // The favorite flag is checked again here, so a track that finished downloading since the
        // check is not queued a second time.
        for (VideoItem item : tracksToDownload) {

            if (item.favorite == false) {

                Log.i("AudioPlayerActivity", "downloadSubmit, download " + item.url
                        + ", _season.getNm() = " + season.name
                        + ", item.getSeasonNm = " + item.seasonName);

                String type = "AUDIO";
                // indexOf is case-sensitive, so only an upper-case ".MP3" in the stream URL marks
                // the file as audio.
                if (item.hlsUrl.indexOf(".MP3") < 0) {
                    type = "VIDEO";
                }

                DownloadService downloadService = PlaybackHolder.downloadService;
                String url = item.url;
                String seasonCode = season.code;
                String seasonNm = season.name;
                String seriesCode = series.code;
                String seriesNm = series.name;

                Log.i("DownloadService", "downloadFile " + url);
                // A URL already in pendingKeys is skipped, so no file is downloaded twice at the
                // same time.
                if (downloadService.pendingKeys.contains(url)) {
                    Log.e("DownloadService", "downloadFile, " + url + " is already downloading");
                } else {
                    // Counts the queued files per season: the first file gives 1, the next 2.
                    // While a season's code is a key here, the receiver shows it neither as
                    // downloaded nor as failed.
                    if (downloadService.seasonCounts.containsKey(seasonCode)) {
                        downloadService.seasonCounts.put(seasonCode, downloadService.seasonCounts.get(seasonCode) + 1);
                    } else {
                        downloadService.seasonCounts.put(seasonCode, 1);
                    }
                    downloadService.pendingDownloads++;
                    downloadService.pendingKeys.add(url);

                    // marker files flag the season and the series as downloading
                    File seasonDir = downloadService.getSeasonDir(seasonNm, seriesNm);
                    // The season marker goes in the season folder and the series marker in its
                    // parent folder; each is created only if missing.
                    File seasonMarker = new File(seasonDir, "downloading_" + seasonCode + ".txt");
                    try {
                        if (!seasonMarker.exists()) {
                            seasonMarker.createNewFile();
                        }
                        File seriesMarker = new File(seasonDir.getParentFile(), "downloading_" + seriesCode + ".txt");
                        if (!seriesMarker.exists()) {
                            seriesMarker.createNewFile();
                        }
                    } catch (IOException e) {
                        // A marker that cannot be written is only logged; the download still
                        // starts.
                        Log.e("DownloadService", "saveSeasonDownloadingMessage, unable to save file " + seasonMarker.getAbsolutePath());
                    }

                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(downloadService.getApplicationContext());
                    // This broadcast reaches this screen's own download receiver, which resizes
                    // the pending-downloads bar.
                    Intent pendingIntent = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
                    pendingIntent.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.DOWNLOAD_PENDING");
                    broadcastManager.sendBroadcast(pendingIntent);

                    File targetDir = downloadService.getSeasonDir(seasonNm, seriesNm);
                    // The file name is built from the track id, its title and the audio/video type
                    // worked out above.
                    String fileName = DownloadService.buildFileName(item.id, item.title, type);
                    AudioDownloadTask downloadTask = new AudioDownloadTask(targetDir, url, fileName);
                    // The listener gets the service, names, folder and broadcast manager so it can
                    // report the result of this one file.
                    SegmentDownloadListener downloadListener = new SegmentDownloadListener(downloadService, url, seasonNm, seriesNm,
                            downloadTask, targetDir, broadcastManager, seasonCode);
                    downloadTask.listeners.add(downloadListener);
                    downloadTask.start();
                }
            }
        }
    }

    /**
     * Reacts to player events only while the screen is in front; each of the five known events
     * restarts the polling chain.
     */
    public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("x_japan");
            if ( message == null )
                return;
            if ( active == false )
                return;
            Log.i("AudioPlayerActivity", "local broadcast received " + message + " " + currentTrackId );
            String event = "none";
            // "playing" takes the current track from the service, because the service may have
            // moved on to the next track in the playlist.
            if ( message.equals("playing"))
            {
                currentTrack = PlaybackHolder.playbackService.videoItem;
                String trackName = Html.fromHtml(currentTrack.title).toString();
                currentTrackTitle = trackName + " (" + currentTrack.id + ")";
                currentTrackId = new Long(currentTrack.id).toString();
                // Every player event restarts polling, which also revives a chain that stopped on
                // an unchanged position; the new track's first tick always posts.
                lastPostedSeconds = -1;
                handler.removeCallbacks(playstateRunnable);
                handler.post(playstateRunnable);
                event = "Play";
                AnalyticsHelper.trackEvent(AudioPlayerActivity.this, event, currentTrackTitle, currentTrackId);
            }
            else if ( message.equals("paused")) {
                handler.removeCallbacks(playstateRunnable);
                handler.post(playstateRunnable);
                event = "Pause";
                AnalyticsHelper.trackEvent(AudioPlayerActivity.this, event, currentTrackTitle, currentTrackId);

            }
            else if ( message.equals("resumed")) {
                handler.removeCallbacks(playstateRunnable);
                handler.post(playstateRunnable);
                event = "Resume";
                AnalyticsHelper.trackEvent(AudioPlayerActivity.this, event, currentTrackTitle, currentTrackId);
            }
            else if ( message.equals("completed")) {
                handler.removeCallbacks(playstateRunnable);
                handler.post(playstateRunnable);
                event = "Ended";
                AnalyticsHelper.trackEvent(AudioPlayerActivity.this, event, currentTrackTitle, currentTrackId);
            }
            else if ( message.equals("seek")) {
                handler.removeCallbacks(playstateRunnable);
                handler.post(playstateRunnable);
            }
        }
    };

    /**
     * Turning to landscape in video mode switches the video player to fullscreen; portrait is only
     * logged.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("AudioPlayerActivity", "onConfigurationChanged, newConfig.orientation = landscape");
            if (!audioOnly) {

                videoPlayerFragment.enterFullscreen();
            }

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("AudioPlayerActivity", "onConfigurationChanged, newConfig.orientation = portrait");
        }
    }

    /**
     * Stops the polling chain and both receivers once the screen is gone.
     */
    @Override
    public final void onDestroy() {

        Log.i("AudioPlayerActivity", "onDestroy");

        super.onDestroy();

        // A destroyed season player posts no more positions and hears no more events.
        handler.removeCallbacks(playstateRunnable);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(playerReceiver);

        // Only video is paused; audio keeps playing in the service, which a later onCreate without
        // a season code can reattach to.
        if (!audioOnly) {
            PlaybackHolder.playbackService.pausePlayer();
        }
    }

    @Override
    public final void onPause() {

        Log.i("AudioPlayerActivity", "onPause");

        super.onPause();

        // Cleared as soon as the screen leaves the front, so dialogs and list refreshes stop at
        // once.
        active = false;
    }

    @Override
    public final void onResume() {

        super.onResume();

        Log.i("AudioPlayerActivity", "onResume");

        // The resumed screen becomes the target of download submissions again.
        instance = this;
        active = true;

        // Downloads may have started or finished while the screen was away, so the bar is resized
        // to the current pending count.
        updatePendingDownloadsHeight();

    }
}
