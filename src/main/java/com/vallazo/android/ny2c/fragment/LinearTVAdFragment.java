/*
 * Shows the application's linear TV channel as a card with the first scheduled item, starts it as
 * a one-item playlist on the shared playback service, moves the player view into a fullscreen
 * dialog, and reports viewing to capture endpoints. loadSchedule fills the card from the
 * application's linear row, and playLinearTV starts playback and the active-ping chain. Events
 * from the playback service reach playbackReceiver, which drives the segment-ping chain
 * (playStateTask), the click ping and the fullscreen switch. The active flag, lastAction,
 * remainingPings and the static PlaybackHolder are shared by these paths. onCreate must run before
 * any event can arrive, and onCreateView must run before loadSchedule or openFullscreenDialog,
 * since both use the bound views and the dialog.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.http.VideoAPIManager;
import image.BitmapTarget;
import app.listeners2.LinearTvAdAlbumArtCallback;
import app.listeners2.LinearTvAdFullscreenDialog;
import app.listeners2.LinearTvAdPingCallback;
import app.listeners2.LinearTvAdSegmentPingCallback;
import app.listeners2.LinearTvAdTapClickListener;
import app.listeners2.LinearTvAdToggleClickListener;
import app.model.AppConfig;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import playback.PlaybackHolder;
import util.ColorUtils;
import app.art.AlbumArtCache;
import app.art.AnalyticsHelper;

public class LinearTVAdFragment extends Fragment {

    /**
     * Log tag for this fragment; ActivePingCallback gets the same text as a literal.
     */
    private static final String TAG = "LinearTVAdFrag";

    /**
     * Set by onCreateView and released in onDestroyView, after which the bound view fields are
     * null.
     */
    public Unbinder unbinder;

    /**
     * Host activity captured in onCreate and used again in onDestroy to unregister the receiver.
     */
    public FragmentActivity activity;

    public ArrayList<VideoItem> scheduleItems = null;
    /**
     * First schedule entry, set by loadSchedule; playLinearTV edits this same object in place.
     */
    public VideoItem currentItem = null;
    public ContentItem channel = null;
    public UserProfile userInfo = null;
    /**
     * True while the player view sits in the fullscreen dialog; set by openFullscreenDialog and
     * cleared by closeFullscreenDialog.
     */
    public boolean fullscreen = false;

    public String channelId = null;
    public String channelTitle = null;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so
     * playStateTask runs on that thread.
     */
    public Handler playStateHandler = new Handler();
    /**
     * Period of the segment-ping chain in milliseconds, replaced by the config's segmentSize in
     * seconds times 1000; a segmentSize of 30 gives 30000.
     */
    public int pingInterval = 10 * 1000;
    /**
     * pingSegment sends nothing while this is null; the "playing" and "resumed" events and
     * updatePlaystate set it.
     */
    public String lastAction = null;

    public static final int NO_VALUE = 0;

    public Handler activePingHandler = new Handler();
    /**
     * With a 60 s interval and 15 pings, an uninterrupted chain sends its first ping at once and
     * its last about 14 minutes later.
     */
    public int activePingInterval = 60 * 1000;
    public int maxPings = 15;
    /**
     * Counts down in activePingTask; updatePlaystate, onResume, the "resumed" event and
     * playLinearTV put it back to maxPings.
     */
    public int remainingPings = maxPings;
    /**
     * Gate checked by the receiver and updatePlaystate: true from onCreate and onResume, false
     * after onPause and onDestroy.
     */
    public Boolean active = false;

    /**
     * The fields marked BindView are filled by ButterKnife.bind in onCreateView from the
     * fragment_lineartvad layout.
     */
    @BindView(R.id.image_display)
    public ImageView imageView;

    @BindView(R.id.progress_spinner)
    public ProgressBar progressSpinner;

    @BindView(R.id.playButtonLabel)
    public TextView playButtonTextView;
    @BindView(R.id.statusTitle)
    public TextView statusTitleTextView;
    @BindView(R.id.contentTitle)
    public TextView contentTitleTextView;
    @BindView(R.id.seriesTitle)
    public TextView seriesTitleTextView;
    @BindView(R.id.overlayLayout)
    public LinearLayout overlayLayout;

    @BindView(R.id.exoplayer)
    public PlayerView _exoPlayerView;

    @BindView(R.id.exo_top_controlbar)
    public LinearLayout _exoTopControlbar;
    @BindView(R.id.exo_video_title)
    public TextView _exoVideoTitle;

    @BindView(R.id.exo_exit_icon)
    public TextView _exoExitIcon;
    @BindView(R.id.main_media_frame)
    public FrameLayout _mainMediaFrame;
    @BindView(R.id.exo_fullscreen_button)
    public FrameLayout _exoFullscreenButton;
    @BindView(R.id.exo_buttons)
    public LinearLayout _exoButtons;

    @BindView(R.id.exo_position)
    public TextView _exoPositionTextView;
    @BindView(R.id.exo_progress)
    public DefaultTimeBar _exoProgressBar;
    @BindView(R.id.exo_duration)
    public TextView _exoDurationTextView;

    /**
     * Built in onCreateView; it holds the player view while in fullscreen and is dismissed in
     * onDestroy.
     */
    public LinearTvAdFullscreenDialog fullscreenDialog;


    /**
     * One step of the segment-ping chain; updatePlaystate reposts it, so each run schedules the
     * next.
     */
    public Runnable playStateTask = new Runnable() {
        @Override
        public void run() {
            updatePlaystate();
        }
    };

    /**
     * Sends one ping-active request and reposts itself until remainingPings reaches zero: from 15
     * it sends 15 pings, and the run that brings the count to 0 posts nothing further.
     */
    public Runnable activePingTask = new Runnable() {
        @Override
        public void run() {

            // Each early return below ends the chain, since the repost at the end is skipped.
            if (userInfo == null) {
                return;
            }
            if (channel == null) {
                return;
            }

            AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
            if (appConfig == null) {
                Log.e(TAG, "pingActive, appconfig is null");
                return;
            }

            Log.i(TAG, "pingActive, send");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("device", "ANDRO");
            if (userInfo.redisId != null) {
                // The id is sent Base64-encoded from the platform's default charset bytes.
                params.put("redisid", Base64.encodeToString(userInfo.redisId.getBytes(), Base64.DEFAULT));
            }
            params.put("country", userInfo.country);
            params.put("appcd", appConfig.appCode);
            VideoAPIManager.captureUrl(appConfig.captureBase + "/android/ping-active.php", params,
                    new ActivePingCallback("LinearTVAdFrag"), getContext());

            // Decremented only after the request is issued, so the count is of pings actually
            // sent.
            remainingPings--;
            if (remainingPings == 0) {
                return;
            }
            activePingHandler.postDelayed(activePingTask, activePingInterval);
        }
    };

    /**
     * Listens for the playback service's local broadcasts, reading the event name from the
     * "x_japan" extra.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // Drops events once the fragment is detached, paused or destroyed, or when the
                // service is playing non-linear content.
                if (!LinearTVAdFragment.this.isAdded()) {
                    return;
                }

                if (!active) {
                    return;
                }

                if (!KatapyChannelApplication.getInstance(getContext()).contentType.equals("linear")) {
                    return;
                }

                Log.i(TAG, "onReceive Broadcastevent");
                String event = intent.getStringExtra("x_japan");
                // A completed event is only logged; neither chain is touched.
                if ("completed".equals(event)) {
                    Log.i(TAG, "onReceive Broadcastevent completed");
                } else if ("paused".equals(event)) {
                    Log.i(TAG, "onReceive Broadcastevent paused");

                    // Removing before posting keeps at most one pending playStateTask;
                    // updatePlaystate then sees the pause and just reschedules.
                    playStateHandler.removeCallbacks(playStateTask);
                    playStateHandler.post(playStateTask);

                } else if ("playing".equals(event)) {
                    Log.i(TAG, "onReceive Broadcastevent playing item " + PlaybackHolder.playbackService.playlistIndex);
                    lastAction = "Play";
                    playStateHandler.removeCallbacks(playStateTask);
                    // The first segment ping waits one full interval after playback starts, unlike
                    // pause and resume which post at once.
                    playStateHandler.postDelayed(playStateTask, pingInterval);

                    pingClick("tv-play");

                    AnalyticsHelper.trackEvent(getActivity(),
                            "Play", channelTitle, channelId);
                    // The player from the service is attached before the dialog opens, so the
                    // fullscreen view shows the stream.
                    _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
                    openFullscreenDialog();
                } else if ("resumed".equals(event)) {
                    Log.i(TAG, "onReceive Broadcastevent resume");

                    lastAction = "Resume";
                    playStateHandler.removeCallbacks(playStateTask);
                    playStateHandler.post(playStateTask);

                    // A resume restarts the active-ping chain with the full count of 15,
                    // cancelling any pending run first.
                    remainingPings = maxPings;
                    activePingHandler.removeCallbacks(activePingTask);
                    activePingHandler.post(activePingTask);

                    AnalyticsHelper.trackEvent(getActivity(),
                            "Resume", channelTitle, channelId);
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // getActivity must be non-null here, since the application instance is looked up through
        // it.
        activity = getActivity();

        KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();
        this.userInfo = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;

        // With no config loaded the default interval stays.
        AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        // For example a segmentSize of 20 makes the segment-ping interval 20000 ms.
        if (config != null) pingInterval = config.segmentSize * 1000;

        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, not only while visible.
        LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver,
                new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
        active = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_lineartvad, container, false);

        // Every BindView field is usable only from here until onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        _exoExitIcon.setTypeface(ColorUtils.getIconTypeface(activity));
        // The time bar, position and duration are hidden, and the button row pushed down 80
        // pixels, so no timeline shows for the stream.
        _exoProgressBar.setVisibility(View.INVISIBLE);
        _exoDurationTextView.setVisibility(View.INVISIBLE);
        _exoPositionTextView.setVisibility(View.INVISIBLE);
        _exoButtons.setPadding(0, 80, 0, 0);

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener());

        // The dialog and both click listeners get this fragment so they can call back into its
        // open and close methods.
        fullscreenDialog = new LinearTvAdFullscreenDialog(this, getContext());
        _exoFullscreenButton.setOnClickListener(new LinearTvAdToggleClickListener(this));
        _exoExitIcon.setOnClickListener(new LinearTvAdTapClickListener(this));

        return rootView;
    }

    @Override
    public final void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        if (PlaybackHolder.playbackStarted) {
            boolean isPlaying = PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING;
        }
        // Restarts the segment-ping chain once the fragment is visible again; the active-ping
        // chain is only re-armed by count, not reposted.
        playStateHandler.removeCallbacks(playStateTask);
        playStateHandler.post(playStateTask);

        remainingPings = maxPings;
        active = true;
    }

    @Override
    public final void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        // Both chains are cancelled and active cleared, so a broadcast arriving while paused
        // cannot restart them.
        playStateHandler.removeCallbacks(playStateTask);
        activePingHandler.removeCallbacks(activePingTask);
        active = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        // Uses the activity captured in onCreate, since getActivity may already be null at this
        // point.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);

        playStateHandler.removeCallbacks(playStateTask);
        activePingHandler.removeCallbacks(activePingTask);
        active = false;

        fullscreenDialog.dismiss();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Moves the player view into the fullscreen dialog, forces landscape, keeps the screen on and
     * prefetches the poster; channel and currentItem must already be set by loadSchedule.
     */
    public final void openFullscreenDialog() {
        Log.i(TAG, "openFullscreenDialog");

        AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        if (appConfig == null) {
            Log.e(TAG, "openFullscreenDialog, appconfig is null");
            return;
        }
        // Refreshes the segment-ping interval from the current config, overriding the value from
        // onCreate.
        pingInterval = appConfig.segmentSize * 1000;

        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        // An Android view can have only one parent, so it is detached from its frame above before
        // being added to the dialog.
        fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _exoFullscreenButton.setVisibility(View.GONE);
        _exoTopControlbar.setVisibility(View.VISIBLE);
        _exoPlayerView.setVisibility(View.VISIBLE);

        String title = Html.fromHtml(channel.name).toString();
        _exoVideoTitle.setText(title);

        fullscreen = true;
        fullscreenDialog.show();


        // Switch to landscape unless the activity is already in a landscape orientation
        if (getActivity() == null)
            return;

        // Landscape is requested only when neither landscape nor reverse landscape is already
        // requested, so a reverse-landscape screen is not flipped.
        int orientation = getActivity().getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The poster is fetched into the shared cache only on a miss; for a URL ending in
        // /img/a.jpg the local file is a.jpg in the app's file storage.
        if (currentItem.poster != null) {
            String posterUrl = Html.fromHtml(currentItem.poster).toString();
            AlbumArtCache cache = AlbumArtCache.INSTANCE;
            if (cache.getBitmap(posterUrl) == null) {
                Log.i(TAG, "setupAlbumArtForNotifications art is null");
                File path = getActivity().getFileStreamPath(posterUrl.substring(posterUrl.lastIndexOf('/') + 1,
                        posterUrl.length()));
                cache.fetch(posterUrl, path.getAbsolutePath(), new LinearTvAdAlbumArtCallback(this, posterUrl));
            } else {
                Log.i(TAG, "setupAlbumArtForNotifications art is not null");
            }
        }
    }

    /**
     * Click handler for the watch button; a null view means a call from code, which also attaches
     * the player and opens fullscreen here.
     */
    public void playLinearTV(View v) {
        Log.i(TAG, "playLinearTV");

        // The device-limit request is sent only for an active user with an id when the config
        // enables the limit; playback below starts without waiting for its answer.
        if (KatapyChannelApplication.getInstance(getContext()).hasActiveUser() &&
                userInfo.redisId != null
                && KatapyChannelApplication.getInstance(getContext()).subscriptionStatus.deviceLimitEnabled) {

            String ktyId = userInfo.ktyId;
            String redisId = userInfo.redisId;

            if (ktyId == null) {
                Log.e(TAG, "checkDeviceLimit no ktyid");
            }

            if (redisId == null) {
                Log.e(TAG, "checkDeviceLimit no redisid");
            }
            Log.i(TAG, "checkDeviceLimit for user " + ktyId + " redisid " + redisId);

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("ktyid", ktyId);
            params.put("redisid", userInfo.redisId);
            VideoAPIManager.loadStringData("/android/bin/check_device_limit.php", params, new LinearTVAdDeviceLimitListener(this), getContext());
        }

        ArrayList<VideoItem> songs = new ArrayList<>();
        // vodItem is the same object as currentItem and the schedule's first entry, so these edits
        // show through both.
        VideoItem vodItem = currentItem;
        vodItem.title = "WATCH NOW";
        vodItem.seriesName = channel.name;
        vodItem.seasonName = "24/7 Broadcast";
        vodItem.id = channel.id;

        vodItem.locked = true;

        songs.add(vodItem);

        Log.i(TAG, "setupTracksInMusicService, songIndex = " + 0);
        // The playlist always holds this single item, so index 0 is the only valid position.
        PlaybackHolder.playbackService.setPlaylist(songs);
        PlaybackHolder.playbackService.setCurrentIndex(0);

        Log.i(TAG, "playTrack");

        // Starts a fresh active-ping chain of 15, removing any pending run so two chains never
        // overlap.
        remainingPings = maxPings;
        activePingHandler.removeCallbacks(activePingTask);
        activePingHandler.post(activePingTask);

        // set before playSong, or the receiver drops this stream's events
        KatapyChannelApplication.getInstance(getContext()).contentType = "linear";
        PlaybackHolder.playbackService.playSong(0);
        PlaybackHolder.playbackStarted = true;

        if (v == null) {
            _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
            openFullscreenDialog();
        }
    }

    /**
     * Fills the card once: a non-empty schedule already loaded returns at once, so later calls do
     * not reload.
     */
    public final void loadSchedule() {

        if ((scheduleItems != null) && (scheduleItems.size() != 0)) {
            return;
        }

        channel = KatapyChannelApplication.getInstance(getContext()).linearTvRow;
        if (channel == null) {
            Log.e(TAG, "loadSchedule, channel = null");
            return;
        }

        Log.i(TAG, "loadSchedule, channelNm = " + channel.name);
        // For a channel named "News" with id 7 this gives "News (7)", used in analytics events.
        channelTitle = new StringBuilder().append(Html.fromHtml(channel.name).toString()).append(" (").append(channel.id).append(")").toString();
        channelId = new Long(channel.id).toString();

        // Only the first video is shown; with no videos the card keeps its layout defaults and
        // currentItem stays null.
        if (channel.videos != null && channel.videos.length != 0) {
            scheduleItems = new ArrayList<>(Arrays.asList(channel.videos));

            currentItem = scheduleItems.get(0);
            Log.i(TAG, "loadSchedule, currentItem = " + currentItem.title);

            statusTitleTextView.setText("Now Playing");

            String seriesTitle = Html.fromHtml(currentItem.seriesName).toString();
            seriesTitleTextView.setText(seriesTitle);

            String title = Html.fromHtml(currentItem.title).toString();
            contentTitleTextView.setText(title);

            playButtonTextView.setText("WATCH NOW");

            String posterImage = Html.fromHtml(currentItem.imageThumb).toString();
            // The spinner is hidden only once the thumbnail bitmap arrives.
            Glide.with(getContext()).asBitmap().load(posterImage).into(new BitmapTarget(0) {
                @Override
                public void onResourceReady(Object resource) {
                    Bitmap bitmap = (Bitmap) resource;
                    imageView.setImageBitmap(bitmap);
                    progressSpinner.setVisibility(View.GONE);
                }
            });

            // getView must be non-null, so this runs only after onCreateView.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().getLayoutParams();
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Integer division sizes the card: a 1080-wide portrait screen gives 9*1080/14 = 694;
            // a 1920x1080 landscape screen takes the branch below, 9*1920/20 = 864.
            float height = (9 * width / 14);

            if (width > size.y) {
                height = (9 * width / 20);

            }

            // Padding is 10% of width on each side and 15% of height at the bottom: for 1080 by
            // 694 that is 108 and 104 (104.1 truncated).
            int widthPadding = Float.valueOf(10 * width / 100).intValue();
            int heightPadding = Float.valueOf(15 * height / 100).intValue();
            overlayLayout.setPadding(widthPadding, 0, widthPadding, heightPadding);

            // Layout params are reset only when the computed height differs from the current one,
            // avoiding a needless relayout.
            if (height != getView().getHeight()) {
                layoutParams.width = width;
                layoutParams.height = (int) height;
                getView().setLayoutParams(layoutParams);
            }
        } else {
            Log.e(TAG, "loadSchedule, no events");
        }
    }

    /**
     * Body of playStateTask: while paused it only reschedules, otherwise it sends a segment ping
     * and reschedules; any earlier return ends the chain until onResume or the receiver posts
     * again.
     */
    private void updatePlaystate() {
        if (userInfo == null) {
            return;
        }

        if (!active) {
            return;
        }

        if ((PlaybackHolder.playbackService == null) || (PlaybackHolder.playbackService.videoItem == null)) {
            return;
        }

        if (PlaybackHolder.playbackService.isPaused()) {
            playStateHandler.postDelayed(playStateTask, pingInterval);
            return;
        }

        Log.i(TAG, "updatePlaystate -> pingSegment");
        AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        // With no config pingSegment sends nothing, so the size is read only when there is one.
        int segmentTime = appConfig != null ? appConfig.segmentSize : 0;

        // On the first pass after onResume, with lastAction still null, pingSegment sends nothing,
        // but lastAction is set just below, so later passes do send.
        pingSegment(segmentTime);

        lastAction = "Ping";
        // Each segment ping refills the active-ping count, so a running active chain lasts as long
        // as segment pings continue.
        remainingPings = maxPings;

        playStateHandler.postDelayed(playStateTask, pingInterval);
    }

    /**
     * Undoes openFullscreenDialog: the player view goes back to the main frame, the screen returns
     * to portrait, the player and its notification are released and both chains stop.
     */
    public final void closeFullscreenDialog() {
        Log.i(TAG, "closeFullscreenDialog");
        _exoPlayerView.setVisibility(View.GONE);
        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        _mainMediaFrame.addView(_exoPlayerView);
        fullscreen = false;
        fullscreenDialog.dismiss();
        _exoFullscreenButton.setVisibility(View.GONE);
        _exoTopControlbar.setVisibility(View.GONE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The service's player is released here, so playback must be started again through
        // playLinearTV.
        PlaybackHolder.playbackService.releasePlayer();
        PlaybackHolder.playbackService.dismissNotification();

        playStateHandler.removeCallbacks(playStateTask);
        activePingHandler.removeCallbacks(activePingTask);

        if (getActivity() == null)
            return;
        ((ChannelActivity) getActivity()).onClosePlayer();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends one ping-segment report with the segment length in seconds; it stays silent if any of
     * the user, channel, item or last action is missing, or playback is paused.
     */
    private void pingSegment(int segmentTime) {
        if (userInfo == null || channel == null || currentItem == null || lastAction == null) {
            return;
        }

        if (PlaybackHolder.playbackService.isPaused()) {
            return;
        }

        AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        if (appConfig == null) {
            Log.e(TAG, "pingSegment, appconfig is null");
            return;
        }

        Log.i(TAG, "pingSegment");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("device", "ANDRO");
        params.put("type", "tv");
        // isauth is "1" only for a non-blank id: "  " trims to length 0 and gives "0".
        params.put("isauth", userInfo.ktyId != null && userInfo.ktyId.trim().length() > 0 ? "1" : "0");
        if (userInfo.redisId != null) {
            params.put("redisid", Base64.encodeToString(userInfo.redisId.getBytes(), Base64.DEFAULT));
        }
        if (userInfo.ktyId != null) {
            params.put("ktyid", Base64.encodeToString(userInfo.ktyId.getBytes(), Base64.DEFAULT));
        }
        params.put("id", new Long(channel.id).toString());
        // segmentTime comes from updatePlaystate, for example 30 gives "30".
        params.put("segments", new Integer(segmentTime).toString());
        params.put("appcd", appConfig.appCode);
        // Flags from the config go out as "1" or "0".
        params.put("ps", appConfig.playstatesEnabled ? "1" : "0");
        params.put("concurrency", appConfig.deviceLimitEnabled ? "1" : "0");
        Log.i(TAG, "pingSegment, id = " + new Long(channel.id).toString() + ", segments = " + segmentTime);

        VideoAPIManager.captureUrl(appConfig.captureBase + "/android/ping-segment.php", params,
                new LinearTvAdSegmentPingCallback(), getContext());
    }

    /**
     * Sends one ping-click report naming the action, such as "tv-play" from the playing event.
     */
    private void pingClick(String action) {
        if (userInfo == null || currentItem == null) {
            return;
        }

        AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
        if (appConfig == null) {
            Log.e(TAG, "pingClick, appconfig is null");
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("device", "ANDRO");
        if (userInfo.redisId != null) {
            params.put("redisid", Base64.encodeToString(userInfo.redisId.getBytes(), Base64.DEFAULT));
        }
        // The channels value is sent as stored, without Base64, unlike the ids.
        if (userInfo.channels != null) {
            params.put("channels", userInfo.channels);
        }
        params.put("id", new Long(channel.id).toString());
        params.put("action", action);
        params.put("isauth", userInfo.ktyId != null && userInfo.ktyId.trim().length() > 0 ? "1" : "0");
        params.put("appcd", appConfig.appCode);
        Log.i(TAG, "pingClick, id = " + channel.id + ", action = " + action);

        VideoAPIManager.captureUrl(appConfig.captureBase + "/android/ping-click.php", params,
                new LinearTvAdPingCallback(), getContext());
    }

    /**
     * Click handler with a View parameter for the close control; it only delegates to
     * closeFullscreenDialog.
     */
    public void closeFullscreenPlayer(View v) {
        Log.i(TAG, "closeFullscreenPlayer");
        closeFullscreenDialog();
    }
}
