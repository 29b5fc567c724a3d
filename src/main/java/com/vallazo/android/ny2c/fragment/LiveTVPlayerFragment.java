/*
 * Plays a live channel as a one-item playlist on the shared PlaybackHolder.playbackService, moves
 * the PlayerView into a fullscreen dialog and reports viewing to capture endpoints. Two
 * self-rescheduling Runnables do the reporting: segmentPingTask ticks every segmentIntervalMs
 * while playback is active, and activePingTask ticks every activeIntervalMs until activePingsLeft
 * reaches zero. playbackReceiver, registered in onCreate and unregistered in onDestroy, turns
 * service events into click pings, analytics events and timer restarts. Before playLiveTV is
 * called, channel, currentTrack and viewer must be set and the playback service must exist.
 * closeFullscreenDialog releases the service's player and hands control back to the host
 * WebviewActivity.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.art.AlbumArtCache;
import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.listeners2.LiveTvAlbumArtCallback;
import app.listeners2.LiveTvPingClickCallback;
import app.listeners2.LiveTvTapClickListener;
import app.listeners2.LiveTvToggleClickListener;
import app.listeners2.LiveTVPlayerSegmentListener;
import app.listeners2.LiveTVPlayerFullscreenDialog;
import app.model.AppConfig;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import playback.PlaybackHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.ColorUtils;

/**
 * Drives live TV playback through PlaybackHolder.playbackService, shows the player in a fullscreen
 * dialog and sends segment, active and click pings. Timers run on the main thread's Handlers, so
 * pings and broadcasts never overlap.
 */
public class LiveTVPlayerFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;

    /**
     * Captured in onCreate so that the receiver is registered and later unregistered on the same
     * LocalBroadcastManager instance.
     */
    public FragmentActivity activity;

    /**
     * The bound views are null before onCreateView and again after onDestroyView, when the
     * binding's unbind clears them.
     */
    @BindView(R.id.exoplayer) public PlayerView _exoPlayerView;
    @BindView(R.id.exo_fullscreen_button) public FrameLayout _exoFullscreenButton;
    @BindView(R.id.main_media_frame) public FrameLayout _mainMediaFrame;
    @BindView(R.id.exo_top_controlbar) public LinearLayout _exoTopControlbar;
    @BindView(R.id.exo_exit_icon) public TextView _exoExitIcon;
    @BindView(R.id.exo_video_title) public TextView _exoVideoTitle;
    @BindView(R.id.exo_progress) public DefaultTimeBar _exoProgressBar;
    @BindView(R.id.exo_position) public TextView _exoPositionTextView;
    @BindView(R.id.exo_duration) public TextView _exoDurationTextView;
    @BindView(R.id.exo_buttons) public LinearLayout _exoButtons;

    public ArrayList<VideoItem> tracks = null;
    /**
     * Must be non-null before playLiveTV, which overwrites its fields and makes it the only
     * playlist entry; openFullscreenDialog also reads its poster.
     */
    public VideoItem currentTrack = null;
    /**
     * When null, segment and active pings, broadcast handling and openFullscreenDialog all skip
     * their work.
     */
    public ContentItem channel = null;
    public UserProfile viewer = null;
    public LiveTVPlayerFullscreenDialog fullscreenDialog;
    public boolean isFullscreen = false;
    public static final int UNSET_VALUE = 0;
    /**
     * Passed unchanged to AnalyticsHelper.trackEvent for the Play and Resume events.
     */
    public String analyticsLabel = null;
    public String analyticsCategory = null;

    /**
     * Both pings run as Runnables posted to these Handlers, so every tick runs on the thread that
     * created the fragment.
     */
    public Handler segmentHandler = new Handler();
    /**
     * Defaults to 10000 ms and is replaced by the config's segmentSize times 1000, so a
     * segmentSize of 30 gives 30000 ms.
     */
    public int segmentIntervalMs = 10000;
    /**
     * A segment ping is sent only when this is non-null. Every tick that gets past its early
     * returns sets it to "Ping", so a tick that finds it null sends nothing and the next tick
     * sends.
     */
    public String pingState = null;

    public Handler activeHandler = new Handler();
    public int activeIntervalMs = 60000;
    public int activePingLimit = 15;
    /**
     * With the defaults, one restart sends up to 15 active pings, one at once and one each minute
     * after. Each full segment tick refills this counter, so active pings stop only after segment
     * ticks stop refilling it, as when the service stays paused.
     */
    public int activePingsLeft = activePingLimit;

    /**
     * Stays true only between onResume and onPause or onStop. onCreate also sets it when a config
     * exists. While it is false, the segment task and the receiver do nothing.
     */
    public Boolean isPlaybackActive = false;

    /* ******************************************************** */
    /* *********************** Lifecycle ********************** */
    /* ******************************************************** */

    @Override public void onCreate(Bundle savedInstanceState) {
        Log.i("LiveTVPlayerFrag", "onCreate");
        super.onCreate(savedInstanceState);
        activity = getActivity();
        KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();
        viewer = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;

        // Without a config the receiver is never registered and isPlaybackActive is not set here,
        // so no broadcast events are handled.
        AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        if (appConfig == null) {
            // app failed to get config, stop now.
            return;
        }

        // segmentSize is in seconds; the Handler delays need milliseconds.
        this.segmentIntervalMs = appConfig.segmentSize * 1000;
        // Service events arrive as local broadcasts with this action, carrying the event name in
        // the "x_japan" extra.
        LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver,
            new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
        this.isPlaybackActive = true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("LiveTVPlayerFrag", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_livetvplayer, container, false);
        unbinder = ButterKnife.bind(this, view);

        _exoExitIcon.setTypeface(ColorUtils.getTypeface(activity));

        // The time bar, position and duration are hidden for the live stream, whose item duration
        // playLiveTV sets to "00:00:00".
        this._exoProgressBar.setVisibility(View.INVISIBLE);
        this._exoDurationTextView.setVisibility(View.INVISIBLE);
        this._exoPositionTextView.setVisibility(View.INVISIBLE);
        this._exoButtons.setPadding(0,80,0,0);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
            }
        });

        // Must exist before openFullscreenDialog adds the player to it and before onDestroy
        // dismisses it.
        fullscreenDialog = new LiveTVPlayerFullscreenDialog(this, getContext());
        _exoFullscreenButton.setOnClickListener(new LiveTvToggleClickListener(this));
        _exoExitIcon.setOnClickListener(new LiveTvTapClickListener(this));
        return view;
    }

    @Override public void onResume() {
        Log.i("LiveTVPlayerFrag", "onResume");
        super.onResume();
        if (PlaybackHolder.playbackStarted) {
            Boolean isPlayerPlaying = PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING;
        }
        // Removing before posting keeps a single tick chain alive; posting without removing would
        // start a second chain and double the ping rate.
        segmentHandler.removeCallbacks(segmentPingTask);
        segmentHandler.post(segmentPingTask);
        // Refills the counter so that a later restart of the active chain can send the full number
        // of pings.
        activePingsLeft = activePingLimit;
        this.isPlaybackActive = true;
    }

    @Override public void onPause() {
        Log.i("LiveTVPlayerFrag", "onPause");
        super.onPause();
        // Removing the pending ticks ends both chains until onResume, a broadcast or playLiveTV
        // posts them again.
        segmentHandler.removeCallbacks(segmentPingTask);
        activeHandler.removeCallbacks(activePingTask);
        this.isPlaybackActive = false;
    }

    @Override public void onStop() {
        Log.i("LiveTVPlayerFrag", "onStop");
        super.onStop();
        this.isPlaybackActive = false;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.i("LiveTVPlayerFrag", "onDestroy");
        // Uses the activity captured in onCreate, the same one the receiver was registered with.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
        segmentHandler.removeCallbacks(segmentPingTask);
        activeHandler.removeCallbacks(activePingTask);
        this.isPlaybackActive = false;
        fullscreenDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, so code that runs after this, such as a late broadcast,
        // finds them null.
        unbinder.unbind();
    }


    /* ******************************************************** */
    /* ************************ Pings ************************* */
    /* ******************************************************** */

    public Runnable segmentPingTask = new Runnable() {
        @Override
        public void run() {

            // These early returns do not reschedule, so the chain ends here until something posts
            // the task again.
            if (!isPlaybackActive) return;
            if (viewer == null) return;
            if (PlaybackHolder.playbackService == null) return;
            if (PlaybackHolder.playbackService.videoItem == null) return;
            // While the service is paused, the chain stays alive but sends nothing and does not
            // refill activePingsLeft.
            if (PlaybackHolder.playbackService.isPaused()) {
                segmentHandler.postDelayed(this, segmentIntervalMs);
                return;
            }

            Log.i("LiveTVPlayerFrag", "updatePlaystate -> pingSegment");

            // Sends the configured segment size, not a count of elapsed segments. With no config
            // nothing is sent below, so the size is read only when there is one.
            final AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
            Integer segments = config != null ? config.segmentSize.intValue() : null;

            if (viewer != null && channel != null && currentTrack != null) {
                if (pingState != null && !PlaybackHolder.playbackService.isPaused()) {
                    final AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
                    if (appConfig == null) {
                        Log.e("LiveTVPlayerFrag", "pingSegment, appconfig is null");
                    } else {
                        Log.i("LiveTVPlayerFrag", "pingSegment");
                        LinkedHashMap<String,String> requestParams = new LinkedHashMap<>();
                        requestParams.put("device", "ANDRO");
                        requestParams.put("type", "live");
                        // "1" only when ktyId has at least one non-space character; for example, "
                        // " gives "0".
                        requestParams.put("isauth", (viewer.ktyId != null && viewer.ktyId.trim().length() > 0)  ? "1" : "0");
                        if (viewer.redisId != null) {
                            byte[] value = viewer.redisId.getBytes();
                            // Base64.DEFAULT ends its output with a line break, and that line
                            // break is part of the sent value.
                            String encId = Base64.encodeToString(value, Base64.DEFAULT);
                            requestParams.put("redisid", encId);
                        }
                        if (viewer.ktyId != null) {
                            byte[] value = viewer.ktyId.getBytes();
                            String encId = Base64.encodeToString(value, Base64.DEFAULT);
                            requestParams.put("ktyid", encId);
                        }
                        requestParams.put("id", String.valueOf(channel.id));
                        // segments is non-null here, because this branch runs only when the config
                        // was found.
                        requestParams.put("segments", segments.toString());
                        requestParams.put("appcd", appConfig.appCode);
                        // The boolean config flags are sent as "1" or "0".
                        requestParams.put("ps", appConfig.playstatesEnabled ? "1" : "0");
                        requestParams.put("concurrency", appConfig.deviceLimitEnabled ? "1" : "0");

                        Log.i("LiveTVPlayerFrag", "pingSegment, id = " + String.valueOf(channel.id) + ", segments = " + segments);
                        String url = appConfig.captureBase + "/android/ping-segment.php";
                        VideoAPIManager.captureUrl(url, requestParams, new LiveTVPlayerSegmentListener(), getContext());
                    }
                }
            }

            // Marks the state so that the next tick sends a ping even if no play or resume event
            // arrived.
            pingState = "Ping";
            activePingsLeft = activePingLimit;
            // Each tick that gets this far schedules the next one a full interval later.
            segmentHandler.postDelayed(this, segmentIntervalMs);
        }
    };

    public Runnable activePingTask = new Runnable() {
        @Override
        public void run() {
            // A missing viewer, channel or config ends the chain without decrementing the counter.
            if (viewer == null) return;
            if (channel == null) return;
            final AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
            if (appConfig == null) {
                Log.e("LiveTVPlayerFrag", "pingActive, appconfig is null");
                return;
            }

            Log.i("LiveTVPlayerFrag", "pingActive, send");
            LinkedHashMap<String,String> requestParams = new LinkedHashMap<>();

            requestParams.put("device", "ANDRO");
            if (viewer.redisId != null) {
                byte[] value = viewer.redisId.getBytes();
                String encId = Base64.encodeToString(value, Base64.DEFAULT);
                requestParams.put("redisid", encId);
            }
            requestParams.put("country", viewer.country);
            requestParams.put("appcd", appConfig.appCode);

            String url = appConfig.captureBase + "/android/ping-active.php";
            // The response body is ignored; a failure is only logged.
            VideoAPIManager.captureUrl(url, requestParams, new VideoAPIManager.StringListener() {
                @Override
                public void onStringLoaded(String response) {}
                @Override
                public void onStringFailed () {
                    Log.e("LiveTVPlayerFrag", "pingActive, onFailure");
                }
            }, getContext());

            // The chain stops when the counter reaches zero. For example, with 15 left, the
            // fifteenth tick brings it to 0 and does not reschedule.
            activePingsLeft--;
            if (activePingsLeft == 0) return;
            activeHandler.postDelayed(this, activeIntervalMs);
        }
    };


    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Events are ignored when the fragment is detached, paused, has no channel, or when
            // the app's contentType is not "live", which playLiveTV sets.
            if (!isAdded()) return;
            if (!isPlaybackActive) return;
            if (channel == null) return;
            if (!KatapyChannelApplication.getInstance(getContext()).contentType.equals("live")) return;

            Log.i("LiveTVPlayerFrag", "onReceive Broadcastevent");
            String event = intent.getStringExtra("x_japan");

            if ("completed".equals(event)) {
                Log.i("LiveTVPlayerFrag", "onReceive Broadcastevent completed");
            }
            else if ("playing".equals(event)) {
                Log.i("LiveTVPlayerFrag", "onReceive Broadcastevent playing item " + PlaybackHolder.playbackService.playlistIndex);
                // The "Play" state ensures that the delayed tick below sends a segment ping. That
                // first ping comes one full interval after playback starts, for example 10 s with
                // the default.
                pingState = "Play";
                segmentHandler.removeCallbacks(segmentPingTask);
                segmentHandler.postDelayed(segmentPingTask, segmentIntervalMs);

                // A click ping with action live-play is sent once for each "playing" event; the
                // channels value is sent as is, not Base64-encoded.
                if (viewer != null && currentTrack != null) {
                    final AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
                    if (appConfig == null) {
                        Log.e("LiveTVPlayerFrag", "pingClick, appconfig is null");
                    } else {
                        LinkedHashMap<String,String> requestParams = new LinkedHashMap<>();
                        requestParams.put("device", "ANDRO");

                        if (viewer.redisId != null) {
                            byte[] value = viewer.redisId.getBytes();
                            String encId = Base64.encodeToString(value, Base64.DEFAULT);
                            requestParams.put("redisid", encId);
                        }
                        if (viewer.channels != null) {
                            requestParams.put("channels", viewer.channels);
                        }
                        requestParams.put("id", String.valueOf(channel.id));
                        requestParams.put("action", "live-play");
                        requestParams.put("isauth", (viewer.ktyId != null && viewer.ktyId.trim().length() > 0)  ? "1" : "0");
                        requestParams.put("appcd", appConfig.appCode);

                        Log.i("LiveTVPlayerFrag", "pingClick, id = " + String.valueOf(channel.id) + ", action = live-play");
                        String url = appConfig.captureBase + "/android/ping-click.php";
                        VideoAPIManager.captureUrl(url, requestParams, new LiveTvPingClickCallback(), getContext());
                    }
                }

                FragmentActivity activity = LiveTVPlayerFragment.this.getActivity();
                AnalyticsHelper.trackEvent(activity, "Play", analyticsCategory, analyticsLabel);
                // The view is attached to the service's current player before being moved into the
                // dialog.
                _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
                openFullscreenDialog();
            }
            else if ("paused".equals(event)) {
                Log.i("LiveTVPlayerFrag", "onReceive Broadcastevent paused");
                // An immediate tick; playbackService is paused, so it sends nothing and only
                // reschedules.
                segmentHandler.removeCallbacks(segmentPingTask);
                segmentHandler.post(segmentPingTask);
            }
            else if ("resumed".equals(event)) {
                Log.i("LiveTVPlayerFrag", "onReceive Broadcastevent resume");
                // Both chains restart at once. Because the state is now "Resume" and the service
                // has resumed, the immediate tick sends a segment ping, and the active counter is
                // refilled before the active chain restarts.
                pingState = "Resume";
                segmentHandler.removeCallbacks(segmentPingTask);
                segmentHandler.post(segmentPingTask);

                activePingsLeft = activePingLimit;
                activeHandler.removeCallbacks(activePingTask);
                activeHandler.post(activePingTask);

                FragmentActivity activity = LiveTVPlayerFragment.this.getActivity();
                AnalyticsHelper.trackEvent(activity, "Resume", analyticsCategory, analyticsLabel);
            }
        }
    };





    /* ******************************************************** */
    /* ***************** Fullscreen Dialog ******************** */
    /* ******************************************************** */

    /**
     * Shows the player in the fullscreen dialog
     */
    public void openFullscreenDialog() {
        Log.i("LiveTVPlayerFrag", "openFullscreenDialog");
        // Without a channel nothing changes, not even the segment interval.
        if (channel == null) return;
        // Re-read here so a config loaded after onCreate still sets the interval; with none the
        // interval stays as it was.
        AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        if (config != null) this.segmentIntervalMs = config.segmentSize * 1000;

        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        _exoFullscreenButton.setVisibility(View.GONE);
        _exoTopControlbar.setVisibility(View.VISIBLE);
        _exoPlayerView.setVisibility(View.VISIBLE);

        // Html.fromHtml turns markup and entities into plain text; for example, "A &amp; B" is
        // shown as "A & B".
        String formattedTitle = Html.fromHtml(channel.name).toString();
        _exoVideoTitle.setText(formattedTitle);

        this.isFullscreen = true;

        // The dialog is shown even when the activity turns out to be gone below; in that case
        // orientation and art are left untouched.
        fullscreenDialog.show();

        if (getActivity() == null) {
            return;
        }

        // force landscape
        int currentOrientation = getActivity().getRequestedOrientation();
        // An existing reverse-landscape request is kept; any other orientation is replaced by
        // landscape.
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Keeps the screen on during fullscreen playback; closeFullscreenDialog clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // album art
        String imagePath = (currentTrack.poster != null) ? currentTrack.poster : null;
        if (imagePath != null) {
            imagePath = Html.fromHtml(imagePath).toString();
            AlbumArtCache albumArtCache = AlbumArtCache.INSTANCE;
            // On a cache miss, the art is fetched into an app file named after the last path
            // segment. For example, ".../img/logo.png" is stored as "logo.png" under
            // getFileStreamPath, and LiveTvAlbumArtCallback receives the fragment and the path.
            Bitmap art = albumArtCache.getBitmap(imagePath);
            if (art == null) {
                Log.i("LiveTVPlayerFrag", "setupAlbumArtForNotifications art is null");
                int lastSlash = imagePath.lastIndexOf('/');
                String imageName = imagePath.substring(lastSlash + 1, imagePath.length());
                File localFile = getActivity().getFileStreamPath(imageName);
                String localFilename = localFile.getAbsolutePath();
                albumArtCache.fetch(imagePath, localFilename, new LiveTvAlbumArtCallback(this, imagePath));
            } else {
                Log.i("LiveTVPlayerFrag", "setupAlbumArtForNotifications art is not null");
            }
        }
    }


    /**
     * Closes the fullscreen dialog and returns the player into the portrait view.
     */
    public void closeFullscreenDialog() {
        Log.i("LiveTVPlayerFrag", "closeFullscreenDialog");
        // Undoes openFullscreenDialog by moving the player view back into _mainMediaFrame. The
        // fullscreen button stays hidden as well.
        _exoPlayerView.setVisibility(View.GONE);
        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        _mainMediaFrame.addView(_exoPlayerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        _exoFullscreenButton.setVisibility(View.GONE);
        _exoTopControlbar.setVisibility(View.GONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Closing ends playback itself, not only fullscreen: the service's player and notification
        // are released, and both ping chains are stopped.
        PlaybackHolder.playbackService.releasePlayer();
        PlaybackHolder.playbackService.dismissNotification();

        segmentHandler.removeCallbacks(segmentPingTask);
        activeHandler.removeCallbacks(activePingTask);

        if (getActivity() == null) {
            return;
        }
        ((WebviewActivity)getActivity()).closeAndGoHome();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /* ******************************************************** */
    /* *************************** Misc ********************** */
    /* ******************************************************** */


    public void playLiveTV(View view) {
        Log.i("LiveTVPlayerFrag", "playLiveTV");
        // The device-limit check runs only for an active user with a redisId when the config
        // enables device limits. It is sent asynchronously, and the playback setup below does not
        // wait for its result.
        if (KatapyChannelApplication.getInstance(getContext()).hasActiveUser()) {
            if (viewer.redisId != null && KatapyChannelApplication.getInstance(getContext()).subscriptionStatus.deviceLimitEnabled) {
                String ktyid = viewer.ktyId;
                String redisid = viewer.redisId;
                if (ktyid == null) {
                    Log.e("LiveTVPlayerFrag", "checkDeviceLimit no ktyid");
                }
                if (redisid == null) {
                    Log.e("LiveTVPlayerFrag", "checkDeviceLimit no redisid");
                }

                Log.i("LiveTVPlayerFrag", "checkDeviceLimit for user " + ktyid);

                LinkedHashMap<String,String> requestParams = new LinkedHashMap<>();
                // Unlike in the pings, the ids are sent here without Base64 encoding.
                requestParams.put("ktyid", ktyid);
                requestParams.put("redisid", viewer.redisId);
                VideoAPIManager.loadStringData("/android/bin/check_device_limit.php", requestParams, new LiveTVPlayerDeviceLimitListener(this), getContext());
            }
        }

        ArrayList<VideoItem> videoList = new ArrayList<>();
        // The track's metadata is replaced with fixed live labels, and its id is taken from the
        // channel.
        currentTrack.title = "WATCH LIVE BROADCAST";
        currentTrack.seriesName = channel.name;
        currentTrack.seasonName = "WATCH LIVE BROADCAST";
        currentTrack.id = channel.id;
        currentTrack.locked = true;
        currentTrack.duration = "00:00:00";
        videoList.add(currentTrack);

        Log.i("LiveTVPlayerFrag", "setupTracksInMusicService, songIndex = " + 0);
        // The playlist holds only this item, so the current index and the song played are both 0.
        PlaybackHolder.playbackService.setPlaylist(videoList);
        PlaybackHolder.playbackService.setCurrentIndex(0);

        Log.i("LiveTVPlayerFrag", "playTrack");
        // Setting the content type to "live" lets playbackReceiver accept the service's events.
        KatapyChannelApplication.getInstance(getContext()).contentType = "live";
        // Refills the counter and restarts the active chain, with the first active ping sent at
        // once.
        activePingsLeft = activePingLimit;
        activeHandler.removeCallbacks(activePingTask);
        activeHandler.post(activePingTask);
        PlaybackHolder.playbackService.playSong(0);

        // onResume reads this flag to know whether the service has started playing.
        PlaybackHolder.playbackStarted = true;

        // With a null view, the player is attached and the dialog opened right away; otherwise
        // opening is left to the "playing" broadcast handled by playbackReceiver.
        if (view == null) {
            _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
            openFullscreenDialog();
        }
    }

    /**
     * The View argument is ignored; this only delegates to closeFullscreenDialog.
     */
    public void closeFullscreenPlayer(View view) {
        Log.i("LiveTVPlayerFrag", "closeFullscreenPlayer");
        closeFullscreenDialog();
    }
}
