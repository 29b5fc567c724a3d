/*
 * Drives one live-channel tile. loadSchedule fills the labels and thumbnail from the application's
 * live row, and playLiveTV hands the service a one-item playlist. The local broadcast receiver
 * reacts to the service's playing, paused and resumed events by moving the player view into the
 * fullscreen dialog and by sending pings. Two Handlers carry self-rescheduling runnables: the
 * segment ping repeats every pingIntervalMs while the fragment is in the foreground, and the
 * active ping repeats every activePingIntervalMs until its countdown runs out. Lifecycle callbacks
 * start and stop both chains, and closeFullscreenDialog undoes the fullscreen layout and releases
 * the player.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.art.AlbumArtCache;
import app.art.AnalyticsHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.ColorUtils;
import app.http.VideoAPIManager;
import app.listeners2.LiveTVAdAlbumArtCallback;
import app.listeners2.LiveTVAdFullscreenDialog;
import app.listeners2.LiveTVAdImageCallback;
import app.listeners2.LiveTVAdPingListener;
import app.listeners2.LiveTVAdPlayClickListener;
import app.listeners2.LiveTVAdSegmentListener;
import app.listeners2.LiveTVAdToggleClickListener;
import app.model.AppConfig;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import playback.PlaybackHolder;

/**
 * Shows one live channel and plays it as a one-item playlist through the shared
 * PlaybackHolder.playbackService inside a fullscreen dialog. While the fragment is in the foreground it
 * sends periodic segment pings and a limited chain of active pings.
 */
public class LiveTVAdFragment extends Fragment {

    /**
     * Captured in onCreate and reused in onDestroy, so the receiver is registered and unregistered
     * against the same object.
     */
    public FragmentActivity activity;
    /**
     * Filled once by loadSchedule from the channel's videos; once it is non-empty, loadSchedule
     * returns at its first check and never reloads.
     */
    public ArrayList<VideoItem> playlist = null;
    /**
     * First entry of playlist. playLiveTV rewrites its title, ids and flags in place, so this same
     * object is the track the service plays.
     */
    public VideoItem currentTrack = null;
    /**
     * Null until loadSchedule runs. The active ping exits while it is null.
     */
    public ContentItem liveChannel = null;
    /**
     * Read only in onCreate. Both ping runnables exit early while it is null.
     */
    public UserProfile user = null;

    /**
     * Comes from ButterKnife.bind in onCreateView. Its unbind in onDestroyView nulls every bound
     * view field until the next onCreateView.
     */
    public Unbinder unbinder;

    @BindView(R.id.image_display) public ImageView imageView;
    @BindView(R.id.progress_spinner) public ProgressBar progressSpinner;
    @BindView(R.id.seriesTitle) public TextView seriesTitleTextView;
    @BindView(R.id.contentTitle) public TextView contentTitleTextView;
    @BindView(R.id.statusTitle) public TextView statusTitleTextView;
    @BindView(R.id.playButtonLabel) public TextView playButtonTextView;
    @BindView(R.id.overlayLayout) public LinearLayout overlayLayout;

    // Video player references
    @BindView(R.id.exoplayer) public PlayerView _exoPlayerView;
    @BindView(R.id.exo_fullscreen_button) public FrameLayout _exoFullscreenButton;
    @BindView(R.id.exo_exit_icon) public TextView _exoExitIcon;
    /**
     * _exoPlayerView is moved between this frame and the fullscreen dialog. A view can have only
     * one parent, so both moves detach it from its current parent first.
     */
    @BindView(R.id.main_media_frame) public FrameLayout _mainMediaFrame;
    @BindView(R.id.exo_top_controlbar) public LinearLayout _exoTopControlbar;
    @BindView(R.id.exo_video_title) public TextView _exoVideoTitle;

    // Progress bar, duration, played, remaining
    @BindView(R.id.exo_progress) public DefaultTimeBar _exoProgressBar;
    /**
     * onCreateView hides the time bar and these two labels.
     */
    @BindView(R.id.exo_position) public TextView _exoPositionTextView;
    @BindView(R.id.exo_duration) public TextView _exoDurationTextView;
    @BindView(R.id.exo_buttons) public LinearLayout _exoButtons;

    /**
     * True after openFullscreenDialog and false after closeFullscreenDialog; nothing else in this
     * class writes it.
     */
    public boolean isFullscreen = false;
    public LiveTVAdFullscreenDialog fullscreenDialog;
    public static final int UNSET_VALUE = 0;
    /**
     * Both are set by loadSchedule and passed to AnalyticsHelper on Play and Resume events. For a
     * channel named "News" with id 42, the source is "News (42)" and the label is "42".
     */
    public String analyticsLabel = null;
    public String analyticsSource = null;


    /**
     * Carries only segmentPingTask. Every outside post is preceded by removeCallbacks, and the
     * task reposts itself only while running, so at most one run is pending at a time.
     */
    public Handler playStateHandler = new Handler();
    /**
     * Default of 10 seconds. onCreate and openFullscreenDialog replace it with segmentSize * 1000
     * whenever a config exists.
     */
    public int pingIntervalMs = 10000;
    /**
     * Set to "Play" or "Resume" by the receiver, and to "Ping" by every segment ping run that
     * passes the early exits. The request is skipped while this is null, so a run posted before
     * any event sends nothing, but it sets "Ping" and the next run sends.
     */
    public String playState = null;

    /**
     * Carries only activePingTaskRunnable.
     */
    public Handler activePingHandler = new Handler();
    /**
     * One minute between active pings.
     */
    public int activePingIntervalMs = 60000;
    // number of active pings sent after each reset of the countdown
    public int maxActivePings = 15;
    /**
     * The runnable sends its ping and then decrements this value, stopping when it reaches 0. A
     * start of 15 with no refill gives 15 pings over 14 minutes. The value must start at 1 or more
     * for the chain to end on its own.
     */
    public int remainingActivePings = 15;

    public LiveTVAdFragment() {
        // Required empty public constructor
    }

    /**
     * Sends device, the Base64 redis id, country and app code to ping-active.php, then reschedules
     * itself. It does not check isForeground; onPause, onDestroy and closeFullscreenDialog stop it
     * by removing pending runs.
     */
    public Runnable activePingTaskRunnable = new Runnable() {
        @Override
        public void run() {

            // exit conditions
            if(user == null) {
                return ;
            } else if(liveChannel == null) {
                return ;
            }

            // The config is read on every run, so a config that arrives later is used by the next
            // ping. A null config ends the chain without rescheduling.
            AppConfig subscriptionStatus = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;

            if(subscriptionStatus == null) {
                Log.e("LiveTVAdFrag", "pingActive, appconfig is null");
                return ;
            }

            Log.i("LiveTVAdFrag", "pingActive, send");

            // LinkedHashMap keeps the parameters in the order they are put.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("device", "ANDRO");
            if(user.redisId != null) {
                // Base64.DEFAULT output carries line terminators, including a trailing newline.
                params.put("redisid", Base64.encodeToString(user.redisId.getBytes(), Base64.DEFAULT));
            }
            params.put("country", user.country);
            params.put("appcd", subscriptionStatus.appCode);
            // The countdown below does not look at this request's outcome.
            VideoAPIManager.captureUrl(
                    subscriptionStatus.captureBase + "/android/ping-active.php",
                    params,
                    new ActivePingCallback("LiveTVAdFrag"),
                    getContext()
            );

            // count down the remaining active pings
            if(--remainingActivePings == 0) {
                // With 15, the fifteenth run decrements to 0 and returns here without posting,
                // which ends the chain. A segment ping refill after this point does not restart
                // it; only a new post does.
                return ;
            }

            // recursively trigger ping task until countdown is exhausted
            activePingHandler.postDelayed(activePingTaskRunnable, activePingIntervalMs);
        }


    };

    /**
     * The exits for a missing user, background state, missing service or missing item end the
     * chain with no repost until some caller posts again. A paused service only defers the ping. A
     * run that passes these exits refills the active ping countdown, so a running active chain
     * keeps going as long as segment pings do.
     */
    public Runnable segmentPingTask = new Runnable() {
        @Override
        public void run() {

            // exit conditions
            if(user==null) {
                return ;
            }

            if(!isForeground) {
                return ;
            }

            if(PlaybackHolder.playbackService == null) {
                return ;
            }

            if(PlaybackHolder.playbackService.videoItem == null) {
                return ;
            }

            // Waits one more interval without sending and without touching playState or the
            // countdown.
            if(PlaybackHolder.playbackService.isPaused()) {
                playStateHandler.postDelayed(this, pingIntervalMs);
                return ;
            }

            Log.i("LiveTVAdFrag", "updatePlaystate -> pingSegment");

            // The config is re-read on every run.
            AppConfig subscriptionStatus = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
            // Null when there is no config. It is dereferenced only in the branch below where the
            // config is non-null, so it is never null there.
            Integer segmentSize = subscriptionStatus != null ? (int) subscriptionStatus.segmentSize : null;

            // call pingSegment unless user not logged in
            if(user!=null && liveChannel!=null && currentTrack!=null && playState!=null && (!PlaybackHolder.playbackService.isPaused())) {

                if(subscriptionStatus == null) {
                    Log.e("LiveTVAdFrag", "pingSegment, appconfig is null");
                } else {
                    Log.i("LiveTVAdFrag", "pingSegment");

                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("device", "ANDRO");
                    params.put("type", "live");
                    // authenticated when a ktyid is present
                    params.put("isauth", ((user.ktyId != null) && (user.ktyId.trim().length() > 0)) ? "1" : "0");

                    // Same Base64.DEFAULT encoding as the active ping, trailing line terminator
                    // included.
                    if(user.redisId != null) {
                        params.put("redisid", Base64.encodeToString(user.redisId.getBytes(), Base64.DEFAULT));
                    }
                    if(user.ktyId != null) {
                        params.put("ktyid", Base64.encodeToString(user.ktyId.getBytes(), Base64.DEFAULT));
                    }
                    // The id is sent as a decimal string, for example 42 becomes "42".
                    params.put("id", Long.valueOf(liveChannel.id).toString());
                    // The segment size in seconds as it comes from the config, for example "30".
                    params.put("segments", segmentSize.toString());
                    params.put("appcd", subscriptionStatus.appCode);

                    // Both config booleans are sent as "1" or "0".
                    params.put("ps", subscriptionStatus.playstatesEnabled ? "1" : "0");
                    params.put("concurrency", subscriptionStatus.deviceLimitEnabled ? "1" : "0");


                    Log.i("LiveTVAdFrag", "pingSegment, id = " + Long.valueOf(liveChannel.id).toString() + ", segments = " + segmentSize);

                    VideoAPIManager.captureUrl(
                            subscriptionStatus.captureBase + "/android/ping-segment.php",
                            params,
                            new LiveTVAdSegmentListener(),
                            getContext()
                    );
                }

            }

            // mark that the current segment has been pinged
            playState = "Ping";

            // always reset the active ping countdown
            remainingActivePings = maxActivePings;

            // reschedule the ping task
            playStateHandler.postDelayed(this, pingIntervalMs);

        }
    };

    /**
     * Registered from onCreate to onDestroy, which is wider than the foreground span, so events
     * that arrive while paused or before the view is added are dropped by the guards below.
     */
    public BroadcastReceiver playbackReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null) {
                return ;
            }

            if(!isAdded()) {
                return;
            }

            if(!isForeground) {
                return;
            }

            // playLiveTV sets contentType to "live" before playSong. Events while another content
            // type is playing are ignored.
            if(!KatapyChannelApplication.getInstance(getContext()).contentType.equals("live")) {
                return;
            }

            Log.i("LiveTVAdFrag", "onReceive Broadcastevent");

            // A missing extra matches no branch, because "playing".equals(null) and the other
            // literal comparisons are false.
            String type = intent.getStringExtra("x_japan");
            // Marks Play, restarts the segment ping, sends a ping-click, records analytics, then
            // attaches the player and opens the dialog.
            if ("playing".equals(type)) {

                Log.i("LiveTVAdFrag", "onReceive Broadcastevent playing item " + PlaybackHolder.playbackService.playlistIndex);

                // pingSegment event
                playState = "Play";

                // reschedule segment ping
                playStateHandler.removeCallbacks(segmentPingTask);
                // Delayed by a full interval, so with segmentSize 30 the first segment ping comes
                // 30000 ms after playback starts.
                playStateHandler.postDelayed(segmentPingTask, pingIntervalMs);

                // pingClick event
                if(user != null && currentTrack != null) {
                    AppConfig subscriptionStatus = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
                    if(subscriptionStatus == null) {
                        Log.e("LiveTVAdFrag", "pingClick, appconfig is null");
                    } else {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("device", "ANDRO");
                        if(user.redisId != null) {
                            params.put("redisid", Base64.encodeToString(user.redisId.getBytes(), Base64.DEFAULT));
                        }
                        if(user.channels != null) {
                            params.put("channels", user.channels);
                        }
                        // currentTrack is set only by loadSchedule after liveChannel passed its
                        // null check, and loadSchedule never gets past its first guard again, so
                        // liveChannel is non-null here.
                        params.put("id", Long.valueOf(liveChannel.id).toString());
                        params.put("action", "live-play");
                        params.put("isauth", ((user.ktyId != null) && (user.ktyId.trim().length() > 0)) ? "1" : "0");
                        params.put("appcd", subscriptionStatus.appCode);
                        Log.i("LiveTVAdFrag", "pingClick, id = " + liveChannel.id + ", action = live-play");
                        VideoAPIManager.captureUrl(
                                subscriptionStatus.captureBase + "/android/ping-click.php",
                                params,
                                new LiveTVAdPingListener(),
                                getContext()
                        );
                    }
                }

                // track analytics
                AnalyticsHelper.trackEvent(getActivity(), "Play", analyticsSource, analyticsLabel);

                // The service's player is attached before openFullscreenDialog moves the view into
                // the dialog.
                _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);

                openFullscreenDialog();

            } else if ("paused".equals(type)) {

                // pingSegment event
                Log.i("LiveTVAdFrag", "onReceive Broadcastevent paused");
                // Runs the segment ping right away. A run that finds the service paused only
                // reposts itself without sending.
                playStateHandler.removeCallbacks(segmentPingTask);
                playStateHandler.post(segmentPingTask);

            } else if ("resumed".equals(type)) {

                Log.i("LiveTVAdFrag", "onReceive Broadcastevent resume");
                // pingSegment event
                playState = "Resume";
                // The immediate run sends, because playState is now non-null, provided the service
                // is not paused and the other exits pass.
                playStateHandler.removeCallbacks(segmentPingTask);
                playStateHandler.post(segmentPingTask);

                // start a new ping active chain
                remainingActivePings = maxActivePings;
                // Removing any pending run before posting keeps a single chain, now with a full
                // countdown.
                activePingHandler.removeCallbacks(activePingTaskRunnable);
                activePingHandler.post(activePingTaskRunnable);

                // track analytics
                AnalyticsHelper.trackEvent(getActivity(), "Resume", analyticsSource, analyticsLabel);

            } else if ("completed".equals(type)) {
                // Completion is only logged; the pings keep their schedule.
                Log.i("LiveTVAdFrag", "onReceive Broadcastevent completed");
            }
        }
    };

    /**
     * Set true in onCreate and onResume and false in onPause and onDestroy. The segment ping and
     * the receiver check it.
     */
    public Boolean isForeground = Boolean.FALSE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("LiveTVAdFrag", "onCreate");

        super.onCreate(savedInstanceState);

        // Cached so that onDestroy unregisters from the same object used here.
        activity = getActivity();

        boolean isSubscribed = KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();

        // Read only here, so a user the application sets later is not seen by this fragment.
        user = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;

        // segment size is given in seconds
        AppConfig subscriptionStatus = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        // Integer arithmetic: segmentSize 30 gives 30000. Values above 2147483 seconds overflow
        // int. With no config the default stays.
        if (subscriptionStatus != null) pingIntervalMs = subscriptionStatus.segmentSize * 1000;

        // LocalBroadcastManager delivers only broadcasts sent inside this process with this
        // action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                playbackReceiver,
                new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
        // Set here as well as in onResume, so the receiver passes its foreground check from
        // creation onward.
        isForeground = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("LiveTVAdFrag", "onCreateView");

        // Inflate the main view
        View mainView = inflater.inflate(R.layout.fragment_livetvad, container, false);

        // bind butterknife
        unbinder = ButterKnife.bind(this, mainView);

        // Set icons
        _exoExitIcon.setTypeface(ColorUtils.getIconTypeface(activity));

        // hide the progress bar and the time labels
        _exoProgressBar.setVisibility(View.INVISIBLE);
        _exoDurationTextView.setVisibility(View.INVISIBLE);
        _exoPositionTextView.setVisibility(View.INVISIBLE);
        // setPadding takes pixels.
        _exoButtons.setPadding(0, 80, 0, 0);

        // The listener's callback is empty, so this registration changes no layout.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());

        // set up the fullscreen dialog
        fullscreenDialog = new LiveTVAdFullscreenDialog(this, getContext());

        // Set button listener
        _exoFullscreenButton.setOnClickListener(new LiveTVAdToggleClickListener(this));

        // The exit icon gets the typeface set above and its own click listener.
        _exoExitIcon.setOnClickListener(new LiveTVAdPlayClickListener(this));

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields through the binding. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("LiveTVAdFrag", "onDestroy");
        // Uses the cached activity, which is the instance used for registration in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);

        // dismiss pings
        playStateHandler.removeCallbacks(segmentPingTask);
        activePingHandler.removeCallbacks(activePingTaskRunnable);
        isForeground = false;
        // Dismisses the dialog made in onCreateView, even if it is not showing.
        fullscreenDialog.dismiss();

    }

    @Override
    public void onPause() {
        Log.i("LiveTVAdFrag", "onPause");

        super.onPause();

        // always stop the pings
        playStateHandler.removeCallbacks(segmentPingTask);
        // The active chain is removed along with the segment ping. onResume does not repost it.
        activePingHandler.removeCallbacks(activePingTaskRunnable);

        // After this, a segment ping run that slips through, or any receiver event, returns at its
        // foreground check.
        isForeground = false;

    }

    @Override
    public void onResume() {
        Log.i("LiveTVAdFrag", "onResume");
        super.onResume();

        // if live playback is active, check whether the player is ready
        Boolean canResumePingSegment;
        if(PlaybackHolder.playbackStarted) {
            canResumePingSegment = PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING;
        }

        // always reschedule pings
        // when coming back to page
        playStateHandler.removeCallbacks(segmentPingTask);
        // Runs as soon as possible, and the run itself decides whether to send or only reschedule.
        // The countdown refill that follows does not restart the active chain removed in onPause;
        // that takes a resumed event or playLiveTV.
        playStateHandler.post(segmentPingTask);

        // always reset the active ping countdown on resume
        remainingActivePings = maxActivePings;

        // The post above only queues the run, which executes later, when this flag is already
        // true.
        isForeground = true;

    }

    /**
     * Feeds the tile from the "livetvrow" channel (liveTvRow), as LinearTVAdFragment.loadSchedule
     * does from linearTvRow. Loads once; a non-empty playlist is never reloaded.
     */
    public void loadSchedule() {
        // Load once: a playlist that is already filled makes this return.
        if ((playlist != null) && (playlist.size() != 0)) {
            return;
        }
        // liveChannel is assigned before the check, so it stays set even when the channel has no
        // videos and the method returns.
        liveChannel = KatapyChannelApplication.getInstance(getContext()).liveTvRow;
        if (liveChannel == null || liveChannel.videos == null || liveChannel.videos.length == 0) {
            Log.e("LiveTVAdFrag", "loadSchedule, no events");
            return;
        }
        // Html.fromHtml removes markup and decodes entities. A name "News &amp; Sport" with id 7
        // gives the source "News & Sport (7)" and the label "7".
        analyticsSource = Html.fromHtml(liveChannel.name).toString() + " (" + liveChannel.id + ")";
        analyticsLabel = Long.toString(liveChannel.id);
        // Copied into a mutable ArrayList rather than the fixed-size Arrays.asList view.
        playlist = new ArrayList<>(Arrays.asList(liveChannel.videos));
        currentTrack = playlist.get(0);
        seriesTitleTextView.setText(Html.fromHtml(currentTrack.seriesName).toString());
        contentTitleTextView.setText(Html.fromHtml(currentTrack.title).toString());
        // The thumbnail URL is entity-decoded the same way before Glide loads it as a bitmap into
        // LiveTVAdImageCallback.
        Glide.with(getContext()).asBitmap().load(Html.fromHtml(currentTrack.imageThumb).toString()).into(new LiveTVAdImageCallback(this));
    }

    /**
     * With a null view the player is attached and the dialog opened directly. Otherwise that
     * happens when the service broadcasts "playing".
     */
    public void playLiveTV(View view) {

        Log.i("LiveTVAdFrag", "playLiveTV");

        // Check DeviceLimit
        if(KatapyChannelApplication.getInstance(getContext()).hasActiveUser() && user.redisId != null) {

            // The config is dereferenced without a null check on this path.
            if(KatapyChannelApplication.getInstance(getContext()).subscriptionStatus.deviceLimitEnabled) {

                String ktyid = user.ktyId;
                String redisid = user.redisId;

                // A missing ktyid is only logged; the request below is still sent.
                if(ktyid == null) {
                    Log.e("LiveTVAdFrag", "checkDeviceLimit no ktyid");
                }
                if(redisid == null) {
                    Log.e("LiveTVAdFrag", "checkDeviceLimit no redisid");
                }

                Log.i("LiveTVAdFrag", "checkDeviceLimit for user " + ktyid + " redisid " + redisid);

                String path = "/android/bin/check_device_limit.php";
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("ktyid", ktyid);
                // The redis id is sent as is here, unlike the Base64 form used by the pings.
                params.put("redisid", user.redisId);

                // The playback setup below does not depend on this check's result.
                VideoAPIManager.loadStringData(path, params, new LiveTVAdDeviceLimitListener(LiveTVAdFragment.this), getContext());
            }

        }

        // set up the live track
        currentTrack.title = "WATCH LIVE BROADCAST";
        // These assignments change currentTrack in place, which is also playlist's first element.
        currentTrack.seriesName = liveChannel.name;

        // Copies the title set just above, "WATCH LIVE BROADCAST".
        currentTrack.seasonName = currentTrack.title;
        currentTrack.id = liveChannel.id;
        currentTrack.locked = true;
        currentTrack.duration = "00:00:00";


        // single-track playlist for the service
        ArrayList<VideoItem> tracks = new ArrayList<>();
        tracks.add(currentTrack);

        Log.i("LiveTVAdFrag", "setupTracksInMusicService, songIndex = " + 0);

        // The service receives a fresh one-track list, so index 0 is the live track.
        PlaybackHolder.playbackService.setPlaylist(tracks);
        PlaybackHolder.playbackService.setCurrentIndex(0);

        Log.i("LiveTVAdFrag", "playTrack");

        // start a new ping active chain
        remainingActivePings = maxActivePings;
        activePingHandler.removeCallbacks(activePingTaskRunnable);
        // Removing the pending run first restarts the chain with the full countdown set just
        // above.
        activePingHandler.post(activePingTaskRunnable);

        // set before playSong, or the receiver drops this stream's events
        KatapyChannelApplication.getInstance(getContext()).contentType = "live";
        // now finally we can interact with the service
        PlaybackHolder.playbackService.playSong(0);
        // onResume reads this flag.
        PlaybackHolder.playbackStarted = true;

        if(view == null) {
            // no view given: attach the player and open the dialog directly
            _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
            openFullscreenDialog();
        }

    }

    /**
     * Can run once per "playing" event and once from playLiveTV with a null view.
     */
    public void openFullscreenDialog() {

        Log.i("LiveTVAdFrag", "openFullscreenDialog");

        // set pingSegment interval as soon as possible
        AppConfig subscriptionStatus = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        // Refreshed here so the interval follows the current config rather than the one seen in
        // onCreate; with none it stays as it was.
        if (subscriptionStatus != null) pingIntervalMs = subscriptionStatus.segmentSize * 1000;

        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        // The player view was detached from its parent just above. Adding it without that step
        // would fail, because a view may have only one parent.
        fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // hide the fullscreen button
        _exoFullscreenButton.setVisibility(View.GONE);

        // show title
        _exoTopControlbar.setVisibility(View.VISIBLE);

        // turn on player view
        _exoPlayerView.setVisibility(View.VISIBLE);

        // show title
        String _videoTitle = Html.fromHtml(liveChannel.name).toString();
        _exoVideoTitle.setText(_videoTitle);

        isFullscreen = true;

        // The dialog is shown before the orientation and screen-on changes, which are skipped when
        // the fragment has no activity.
        fullscreenDialog.show();

        if(getActivity() == null) {
            return ;
        }

        int requestedOrientation = getActivity().getRequestedOrientation();

        // Either landscape constant leaves the orientation as it is; anything else forces
        // SCREEN_ORIENTATION_LANDSCAPE.
        if( (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                ) {

            // do nothing, since we are already in landscape mode

        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            );
        }

        // turn on flag to keep screen turned on
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // With no poster, no art is fetched.
        if(currentTrack.poster != null) {
            // set image
            String imageString = Html.fromHtml(currentTrack.poster).toString();
            AlbumArtCache albumArtCache = AlbumArtCache.INSTANCE;

            // Only a cache miss starts a fetch into the app's file storage.
            if(albumArtCache.getBitmap(imageString) == null) {

                Log.i("LiveTVAdFrag", "setupAlbumArtForNotifications art is null");

                // Takes the text after the last '/', so ".../img/poster.jpg" gives "poster.jpg".
                // With no '/', lastIndexOf returns -1 and the whole string is used.
                String filename = imageString.substring(imageString.lastIndexOf('/')+1, imageString.length());

                // cache the image to the filesystem
                albumArtCache.fetch(imageString, getActivity().getFileStreamPath(filename).getAbsolutePath(), new LiveTVAdAlbumArtCallback(this, imageString));

            } else {

                Log.i("LiveTVAdFrag", "setupAlbumArtForNotifications art is not null");

            }
        }

    }

    /**
     * The view argument is ignored; this is a click-handler form of closeFullscreenDialog.
     */
    public void closeFullscreenPlayer(View view) {
        Log.i("LiveTVAdFrag", "closeFullscreenPlayer");
        closeFullscreenDialog();
    }

    public void closeFullscreenDialog() {

        Log.i("LiveTVAdFrag", "closeFullscreenDialog");

        // turn off player view
        _exoPlayerView.setVisibility(View.GONE);

        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        // The view goes back into the main frame as its last child, still GONE from above.
        _mainMediaFrame.addView(_exoPlayerView);

        isFullscreen = false;

        fullscreenDialog.dismiss();

        // hide the fullscreen button
        _exoFullscreenButton.setVisibility(View.GONE);

        // Hides the title bar shown by openFullscreenDialog.
        _exoTopControlbar.setVisibility(View.GONE);

        // back to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // stop playback and remove the notification
        PlaybackHolder.playbackService.releasePlayer();
        // Releasing the player and dropping the notification end playback, not just the dialog.
        PlaybackHolder.playbackService.dismissNotification();

        // dismiss pings
        playStateHandler.removeCallbacks(segmentPingTask);
        // Both ping chains stop here, as they do in onPause.
        activePingHandler.removeCallbacks(activePingTaskRunnable);

        // Without an activity the screen-on flag and onClosePlayer are skipped.
        if(getActivity() == null) {
            return;
        }
        // clear keep screen on once finished
        ((ChannelActivity)getActivity()).onClosePlayer();
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }


}
