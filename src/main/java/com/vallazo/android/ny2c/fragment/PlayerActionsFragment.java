/*
 * Runs the playback screen for one series. It holds the chosen series, its episode list, the saved
 * watch positions and the user, hands the playlist to the shared playback service, and moves the
 * player view between the page and a full-screen dialog. The service reports its state through
 * local broadcasts, and musicReceiver turns these into analytics events, server pings and
 * watch-position updates. Two main-thread Handlers repeat work: playstateRunnable records the
 * position once per segment interval, and pingRunnable sends an activity ping each interval until
 * a per-session count runs out. playTrack reads series and track, so setupTracks must run before
 * playVideo or restartVideo.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import app.art.AlbumArtCache;
import app.art.AnalyticsHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.http.VideoAPIManager;
import app.listeners.ChannelListLoadCallback;
import app.listeners2.AddToWatchlistCallback;
import app.listeners2.PlayerActionsAlbumArtCallback;
import app.listeners2.PlayerActionsFullscreenDialog;
import app.listeners2.PlayerActionsTapClickListener;
import app.listeners2.PlayerActionsToggleClickListener;
import app.listeners2.PlayerPingListener;
import app.listeners2.PlayerPlaystateListener;
import app.listeners2.PlayerSegmentListener;
import app.listeners2.PlayerUpdateButtonsRunnable;
import app.listeners2.PostPlayhistoryCallback;
import app.listeners2.RemoveFromWatchlistCallback;
import app.model.AppConfig;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import app.model.WatchProgress;
import playback.PlaybackHolder;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import util.ColorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerActionsFragment extends Fragment {
  private static final String TAG = "PlayerActionsFragment";

  /**
   * ButterKnife fills these views in onCreateView and clears them again on unbind in
   * onDestroyView, so they are usable only between those two calls.
   */
  @BindView(com.vallazo.android.ny2c.R.id.main_media_frame) public FrameLayout _mainMediaFrame;
  @BindView(com.vallazo.android.ny2c.R.id.exoplayer) public PlayerView _exoPlayerView;
  @BindView(com.vallazo.android.ny2c.R.id.exo_controller) public PlayerControlView _exoControlView;
  @BindView(com.vallazo.android.ny2c.R.id.exo_video_title) public TextView _exoVideoTitle;
  @BindView(com.vallazo.android.ny2c.R.id.exo_live_marker) public TextView _exoLiveTextView;
  @BindView(com.vallazo.android.ny2c.R.id.exo_top_controlbar) public LinearLayout _exoTopControlbar;
  @BindView(com.vallazo.android.ny2c.R.id.exo_exit_icon) public TextView _exoExitIcon;
  @BindView(com.vallazo.android.ny2c.R.id.exo_fullscreen_button) public FrameLayout _exoFullscreenButton;


  /**
   * Captured in onCreate. The same instance registers the receiver there and unregisters it in
   * onDestroy, and setupTracks uses it for runOnUiThread.
   */
  public FragmentActivity activity;
  /**
   * Created in onCreateView. openFullscreenDialog moves the player view into it and
   * closeFullscreenDialog moves the view back out.
   */
  public PlayerActionsFullscreenDialog fullscreenDialog;
  public boolean fullscreen = false;

  public Unbinder unbinder;
  @BindView(R.id.addToWatchlistButton) public RelativeLayout addToWatchlistButton;
  @BindView(R.id.removeFromWatchlistButton) public RelativeLayout removeFromWatchlistButton;
  @BindView(R.id.addIcon) public TextView addIcon;
  @BindView(R.id.removeIcon) public TextView removeIcon;
  @BindView(R.id.restartButton) public RelativeLayout restartButton;
  @BindView(R.id.restartIcon) public TextView restartIcon;
  @BindView(R.id.downloadButton) public RelativeLayout downloadButton;
  @BindView(R.id.downloadIcon) public TextView downloadIcon;
  @BindView(R.id.playButton) public RelativeLayout playButton;
  @BindView(R.id.playButtonLabel) public TextView playButtonLabel;

  /**
   * Set together by setupTracks. playstates holds one WatchProgress per track id, with position in
   * whole seconds.
   */
  public ContentItem series = null;
  public ArrayList<VideoItem> tracks = null;
  public VideoItem track = null;
  public ContentItem parentSeries = null;
  public ArrayList<WatchProgress> playstates = null;
  public UserProfile user = null;
  /**
   * Boxed Boolean that is unboxed in conditions, so it must never be set to null.
   */
  public Boolean authorized = false;
  /**
   * Set on each "playing" broadcast from the track id, not the series id, and passed with
   * nowPlayingTitle as the analytics labels.
   */
  public String seriesIdText = null;
  public String nowPlayingTitle = null;

  /**
   * Sends a click event such as "play" or "ended" for one content id with a position in seconds.
   * It returns without sending when there is no user or track, when the track has pings disabled,
   * or when no config is loaded. contentId and secs must be non-null because both are turned to
   * text with toString.
   */
  public static void pingClick(PlayerActionsFragment view, String action, Long contentId, Integer secs) {
    if (view.user == null) return;
    if (view.track == null) return;
    if (view.track.pingDisabled) return;
    AppConfig appConfig = KatapyChannelApplication.getInstance(view.getContext()).subscriptionStatus;
    if (appConfig == null) {
      Log.e(TAG, "pingClick, appconfig is null");
      return;
    }

    // LinkedHashMap keeps the parameters in the order they are put.
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("device", "ANDRO");
    if (view.user.redisId != null) {
      // getBytes uses the platform default charset before Base64 encoding. The DEFAULT flag also
      // ends the encoded text with a newline.
      byte[] redisData = view.user.redisId.getBytes();
      String base64 = Base64.encodeToString(redisData, Base64.DEFAULT);
      params.put("redisid", base64);
    }

    if (view.user.channels != null) {
      params.put("channels", view.user.channels);
    }

    params.put("id", contentId.toString());

    params.put("action", action);

    // isauth is "1" only when ktyId has non-blank text. For example, a ktyId of "  " trims to
    // length 0 and sends "0".
    String isAuth = (view.user.ktyId != null && view.user.ktyId.trim().length() > 0) ? "1" : "0";
    params.put("isauth", isAuth);

    params.put("appcd", view.user.appCode);

    params.put("secs", secs.toString());

    Log.i(TAG, "pingClick, id = " + contentId.toString() + ", secs = " + secs + ", action = " + action);
    // The endpoint is the config's captureBase with a fixed path appended, so every ping goes to
    // the host named in the loaded config.
    String pingUrl = appConfig.captureBase + "/android/ping-click.php";
    VideoAPIManager.captureUrl(pingUrl, params, new PlayerPingListener(), view.getContext());
  }

  public static final int DEFAULT_INDEX = 0;
  /**
   * Index of the selected episode in tracks. The "playing" and "completed" broadcasts overwrite it
   * with the service's playlistIndex when the service moves to another item.
   */
  public int songIndex = DEFAULT_INDEX;

  public PlayerActionsFragment() {}

  /**
   * Closes the full-screen view and ends the session. It puts the player view back in the page
   * frame, locks portrait, releases the player, clears the notification and cancels both repeating
   * runnables. When hosted by WebviewActivity, it also sends the user home.
   */
  public void closeFullscreenDialog() {
    Log.i(TAG, "closeFullscreenDialog");
    _exoPlayerView.setVisibility(View.GONE);
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    _mainMediaFrame.addView(_exoPlayerView);
    fullscreen = false;
    fullscreenDialog.dismiss();
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.GONE);
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // The player is released only after the view has been handed back. Any later playback must
    // call setupTracksInMusicService and playTrack again.
    PlaybackHolder.playbackService.releasePlayer();
    PlaybackHolder.playbackService.dismissNotification();
    // Cancelling both chains stops position records and pings from firing against the released
    // player.
    handler.removeCallbacks(playstateRunnable);
    pingHandler.removeCallbacks(pingRunnable);

    if (getActivity() instanceof WebviewActivity) {
      WebviewActivity webviewActivity = (WebviewActivity)getActivity();
      webviewActivity.closeAndGoHome();
    }
  }

  /**
   * Gives the service the whole list and the chosen index. playVideo and restartVideo call this
   * before every playTrack so the service's current item matches this fragment's selection.
   */
  public void setupTracksInMusicService(ArrayList<VideoItem> tracks, int selectedTrackIndex) {
    Log.i(TAG, "setupTracksInMusicService, songIndex = " + selectedTrackIndex);
    PlaybackHolder.playbackService.setPlaylist(tracks);
    PlaybackHolder.playbackService.setCurrentIndex(selectedTrackIndex);
  }

  /**
   * Stores the selection and sets the track's saved position. It then loads poster art for the
   * notification, from the URL cache or a fetch when online, or from the downloaded poster file
   * when the series has no poster URL.
   */
  public void setupTracks(
    ContentItem series,
    ContentItem parentSeries,
    ArrayList<VideoItem> tracks,
    VideoItem track,
    int songIndex,
    ArrayList<WatchProgress> playstates,
    UserProfile user,
    Boolean auth
  ) {
    this.series = series;
    this.parentSeries = parentSeries;
    this.tracks = tracks;
    this.track = track;
    this.songIndex = songIndex;
    this.playstates = playstates;
    this.user = user;
    this.authorized = auth;
    // A result of -1 means no usable saved position. That covers an unauthorized or non-premium
    // user, no playstates, or no entry for this track.
    int lastIndex = getPlaystate(track.id);
    Log.i(TAG, "setupTracks, track = " + track.title + ", season = " + track.seasonName + ", position = " + lastIndex);
    track.savedPosition = lastIndex;
    // atStart is true for -1 or 0 seconds and false for any saved position of 1 second or more.
    // For example, 125 gives false.
    atStart = lastIndex < 1;
    // series must be non-null here. A null poster URL selects the offline branch, which looks the
    // poster up by series name.
    String posterUrl = this.series.poster;
    if (posterUrl != null) {
      // fromHtml decodes entities in the stored URL, for example turning &amp; into &, before the
      // URL is used as the cache key and fetch address.
      String contentUrl = Html.fromHtml(posterUrl).toString();
      AlbumArtCache albumCache = AlbumArtCache.INSTANCE;
      Bitmap art = albumCache.getBitmap(contentUrl);
      if (art == null) {
        Log.i(TAG, "setupAlbumArtForNotifications art is null");
        // The fetch is skipped while the fragment is detached, because the target file path needs
        // an activity.
        if (getActivity() != null) {
          // Takes the text after the last slash. For example, ".../img/poster.jpg" gives
          // "poster.jpg". With no slash, lastIndexOf returns -1, so the start is 0 and the whole
          // string is kept.
          String fileName = contentUrl.substring(
            contentUrl.lastIndexOf('/') + 1,
            contentUrl.length()
          );
          String filePath = getActivity().getFileStreamPath(fileName).getAbsolutePath();
          // The callback receives this fragment and the URL so the fetched art can be matched to
          // this content.
          PlayerActionsAlbumArtCallback callback = new PlayerActionsAlbumArtCallback(this, contentUrl);
          albumCache.fetch(contentUrl, filePath, callback);
        }
      }
      else {
        Log.i(TAG, "setupAlbumArtForNotifications art is not null");
      }
    }
    else {
      Log.i(TAG, "setupAlbumArtForNotifications offline mode, lookup image for series " + this.series.name);
      File posterFile = PlaybackHolder.downloadService.getPosterFile(this.series.name);
      Bitmap bitmap = null;
      if (posterFile != null) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Same as Bitmap.Config.ARGB_8888, which uses four bytes per pixel.
        op.inPreferredConfig = Bitmap.Config.valueOf("ARGB_8888");
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (FileInputStream is = new FileInputStream(posterFile)) {
          bitmap = BitmapFactory.decodeStream(is, null, op);
          // Offline art is cached under the series name, while online art is keyed by its URL. The
          // service gets the bitmap directly for its notification.
          AlbumArtCache.INSTANCE.put(this.series.name, bitmap);
          PlaybackHolder.playbackService.albumArt = bitmap;
        }
        catch (IOException e) {
          Log.e(TAG, "Unable to find poster for series " + this.series.name);
        }
      }
      else {
        Log.i(TAG, "unable to locate posterFile for " + this.series.name);
      }
    }
    // The button refresh is handed to the UI thread. This uses activity from onCreate, so
    // setupTracks must not run before onCreate.
    activity.runOnUiThread(new PlayerUpdateButtonsRunnable(this));
  }

  /**
   * A null view means resume from the now-playing link, which starts at the position saved in
   * onDestroy. Any other view starts at the saved watch position for the track.
   */
  public void playVideo(View view) {
    Log.i(TAG, "playVideo, songIndex = " + songIndex);
    // Only an authorized premium user with a redisId triggers the device-limit request. The
    // request runs alongside playback, and this method does not wait for its answer.
    if (authorized && (user != null) && (user.premium > 0) && (user.redisId != null)) {
      if (user.ktyId == null) Log.e(TAG, "checkDeviceLimit no ktyid");
      String ktyid = user.ktyId;
      String redisid = user.redisId;
      Log.i(TAG, "checkDeviceLimit for user " + ktyid + " redisid " + redisid);
      String stemUrl = "/android/bin/check_device_limit.php";
      Map<String, String> params = new LinkedHashMap<String, String>();
      params.put("ktyid", ktyid);
      params.put("redisid", user.redisId);
      VideoAPIManager.loadStringData(stemUrl, params, new PlayerActionsDeviceLimitListener(this), getContext());
    }

    // -1 tells playTrack to look up the saved watch position itself.
    Integer bundledIndex = -1;
    setupTracksInMusicService(tracks, songIndex);
    if (view == null) {
      Log.i(TAG, "playVideo, resume from now playing link");
      // Returns before any playback when the views are not bound yet.
      if (_exoPlayerView == null) return;
      _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
      openFullscreenDialog();

      Integer index = KatapyChannelApplication.getInstance(getContext()).selectedIndex;
      Log.i(TAG, "playVideo, resumePosition = " + index);
      // selectedIndex is stored in seconds, while playTrack takes milliseconds. For example, 95
      // becomes 95000.
      bundledIndex = index * 1000;
    }

    playTrack(bundledIndex);
  }

  /**
   * offset is in milliseconds, and a negative value means start from the saved position. When
   * canPlay refuses the series, it shows a purchase dialog and closes full screen, which also
   * releases the player. Otherwise it restarts the activity pings and starts the service at the
   * chosen point.
   */
  public void playTrack(int offset) { // offset in ms
    Log.i(TAG, "playTrack");
    if (!KatapyChannelApplication.getInstance(getContext()).canPlay(series)) {
      Log.e(TAG, "playTrack, user not authorized");
      Boolean isSignedIn = KatapyChannelApplication.getInstance(getContext()).hasActiveUser();
      String msg;
      if (isSignedIn) {
        msg = "Go to http://store.example to explore purchase options.";
      }
      else {
        msg = "Sign in to play or go to http://store.example to explore purchase options.";
      }
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
      dialogBuilder.setTitle("Purchase Options")
        .setMessage(msg)
        .setPositiveButton(
          "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              Log.i(TAG, "playTrack, click ok purchase options");
              dialog.dismiss();
            }
          }
        );
      AlertDialog alertDialog = dialogBuilder.create();
      alertDialog.show();
      closeFullscreenDialog();
      return;
    }

    KatapyChannelApplication.getInstance(getContext()).contentType = "vod";
    // Refills the ping budget and removes any queued ping before posting, so only one ping chain
    // runs.
    pingsRemaining = pingsPerSession;
    pingHandler.removeCallbacks(pingRunnable);
    pingHandler.post(pingRunnable);

    // With no saved positions at all, a look-up is pointless and playback starts from 0.
    if ((offset < 0) && (playstates == null)) {
      Log.i(TAG, "playTrack, playstates are null");
      PlaybackHolder.playbackService.playSong(0);
      PlaybackHolder.playbackStarted = true;
      return;
    }

    Integer startAt = 0;
    if (offset < 0) {
      // The saved position is in seconds and is converted to milliseconds. For example, 42 gives
      // 42000, while -1 gives -1000, which fails the check below and leaves startAt at 0.
      offset = getPlaystate(track.id) * 1000;
      Log.i(TAG, "playTrack after getPlaystate " + offset);
    }
    if (offset >= 0) {
      startAt = offset;
    }
    Log.i(TAG, "playTrack " + startAt);
    PlaybackHolder.playbackService.playSong(startAt);
    PlaybackHolder.playbackStarted = true;
  }

  /**
   * Passes offset 0, which skips the saved-position look-up and always plays from the beginning.
   */
  public void restartVideo(View view) {
    Log.i(TAG, "restart, songIndex = " + songIndex);
    setupTracksInMusicService(tracks, songIndex);
    playTrack(0);
  }

  public void download(View view) {
    Log.i(TAG, "download");
  }

  /**
   * Returns the saved position in seconds for the first playstates entry with this id, or -1. It
   * returns -1 at once for any user who is not an authorized premium user.
   */
  public int getPlaystate(long id) {
    Log.i(TAG, "getPlaystate for track id " + id);
    if (!authorized) return -1;
    if (user == null) return -1;
    if (user.premium < 1) return -1;
    if (playstates == null) return -1;
    for (WatchProgress obj : playstates) {
      if (obj.getId() == id) return obj.position;
    }

    return -1;
  }

  /**
   * Chooses which watchlist button shows. toggleWatchlist flips it even when no server call is
   * made.
   */
  public Boolean onWatchlist = false;

  /**
   * Sends an add or remove request only for an authorized premium user with a series. The local
   * flag, the buttons and the channel-list reload happen in every case.
   */
  public void toggleWatchlist(View view) {
    Log.i(TAG, "toggleWatchlist");
    if (onWatchlist) {
      if (series != null && authorized && user != null && user.premium >= 1) {
        removeFromWatchlist(user, series);
      }
    }
    else {
      if (series != null && authorized && user != null && user.premium >= 1) {
        addToWatchlist(user, series);
      }
    }

    onWatchlist = !onWatchlist;
    updateWatchlistButton();

    // Clearing the cached list makes the home screen pick up the changed watchlist.
    KatapyChannelApplication.getInstance(getContext()).channelList = null;
    // The channel home needs the list, so it loads again at once.
    KatapyChannelApplication app = KatapyChannelApplication.getInstance(getContext());
    if (app.subscriptionStatus != null) VideoAPIManager.loadGalleries(app.subscriptionStatus.browseContent, new ChannelListLoadCallback(app), getContext());
  }

  public void updateWatchlistButton() {
    if (onWatchlist) {
      addToWatchlistButton.setVisibility(View.GONE);
      removeFromWatchlistButton.setVisibility(View.VISIBLE);
    }
    else {
      addToWatchlistButton.setVisibility(View.VISIBLE);
      removeFromWatchlistButton.setVisibility(View.GONE);
    }
  }

  /**
   * Both watchlist calls send the raw ktyId and the series id to a relative path resolved by
   * VideoAPIManager.
   */
  private void addToWatchlist(UserProfile user, ContentItem series) {
    Log.i(TAG, "addToWatchlist");
    String ktyid = user.ktyId;
    Long seriesId = series.id;
    String stemUrl = "/android/ps/watchlist_add.php";
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", ktyid);
    params.put("id", seriesId.toString());
    VideoAPIManager.loadStringData(stemUrl, params, new AddToWatchlistCallback(), getContext());
  }

  private void removeFromWatchlist(UserProfile user, ContentItem series) {
    String ktyid = user.ktyId;
    Long seriesId = series.id;
    Log.i(TAG, "removeFromWatchlist, ktyid = " + ktyid + ", seriesId = " + seriesId);
    String stemUrl = "/android/ps/watchlist_remove.php";
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", ktyid);
    params.put("id", seriesId.toString());
    VideoAPIManager.loadStringData(stemUrl, params, new RemoveFromWatchlistCallback(), getContext());
  }

  /**
   * True when setupTracks found no saved position past 0 seconds.
   */
  public Boolean atStart = true;

  /**
   * The no-argument Handler binds to the Looper of the thread that builds the fragment, so both
   * runnables run on that thread.
   */
  public Handler handler = new Handler();

  /**
   * Each run reads the service position in seconds and sends a segment ping when the position has
   * changed since the last run. It then moves this track's entry to the front of playstates with
   * the new position and persists the list. A guard that returns without rescheduling ends the
   * chain until onResume or a broadcast posts it again. The guards cover no user, not resumed, no
   * service or service item, another track playing, or a non-feature season.
   */
  public Runnable playstateRunnable = new Runnable() {
    public void run() {
      Log.i(TAG, "updatePlaystate");
      if (user == null) return;
      if (!resumed) return;
      PlayAudioService service = PlaybackHolder.playbackService;
      if (service == null) return;
      VideoItem serviceTrack = service.videoItem;
      if (serviceTrack == null) return;
      if (serviceTrack.id != track.id) return;

      // don't record timecode for certain video types
      Boolean notMovie =
        Boolean.valueOf(
          "Previews".equals(track.seasonName) ||
          "Clips".equals(track.seasonName) ||
          "Trailers".equals(track.seasonName) ||
          "Extras".equals(track.seasonName)
        );
      if (notMovie) return;

      // don't record timecode if paused
      PlayAudioService mService = PlaybackHolder.playbackService;
      // While paused nothing is recorded, but the chain keeps polling so recording resumes without
      // a new post.
      if (mService.isPaused()) {
        handler.postDelayed(this, playstateIntervalMs);
        return;
      }

      // Integer division truncates. For example, 12999 ms gives 12 seconds.
      Integer secs = new Long(mService.getCurrentPosition() / 1000L).intValue();
      Log.i(TAG, "updatePlaystate, track = " + track.title + ", seconds = " + secs);

      // An unchanged second, for example during buffering, sends no ping and writes nothing.
      if (lastPingSecs == secs) {
        handler.postDelayed(this, playstateIntervalMs);
        return;
      }

      lastPingSecs = secs;
      lastEvent = "Ping";

      // With no config loaded pingSegment sends nothing, so the size is read only when there is one.
      AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
      Integer segments = appConfig != null ? appConfig.segmentSize : null;
      pingSegment(PlayerActionsFragment.this, track.id, secs, segments, lastEvent);
      if (playstates != null) {
        for (WatchProgress object : playstates) {
          if (object.getId() == track.id) {
            // Breaking right after the removal avoids modifying the list while the for-each
            // iterator still walks it.
            playstates.remove(object);
            break;
          }
        }

        WatchProgress playstate = new WatchProgress();
        playstate.id = Long.valueOf(track.id);
        playstate.position = secs;
        playstate.seriesId = series.id;
        // total takes the track's startIndex, the same value the completed handler stores as the
        // finishing position.
        playstate.total = track.startIndex;
        // Inserting at index 0 keeps the most recently watched track first in the saved list.
        playstates.add(0, playstate);

        if (getActivity() != null) {
          KatapyChannelApplication.getInstance(getActivity()).savedPlaystates = playstates;
          String output = WatchProgress.toJsonArray(playstates);
          ColorUtils.savePlaystates(getActivity().getApplicationContext(), output);
        }
        else {
          Log.e(TAG, "updatePlaystates, unable to save playstates without activity context");
        }
      }
      // Each recorded position refills the ping budget, so activity pings keep flowing for as long
      // as the video plays.
      pingsRemaining = pingsPerSession;
      handler.postDelayed(this, playstateIntervalMs);
    }
  };

  /**
   * onCreate replaces this with the config's segmentSize times 1000, or 30000 when no config is
   * loaded.
   */
  public int playstateIntervalMs = 10000;
  public String lastEvent = null;
  /**
   * Positions are never negative, so -1 forces the first run after a reset to record.
   */
  public int lastPingSecs = -1;

  /**
   * Sends a segment ping carrying the track id, series id, event name and position. It returns
   * silently when there is no user, parent series, track or config, when pings are disabled, when
   * the service is paused or when no event has happened yet. segments must be non-null because it
   * is turned to text.
   */
  public static void pingSegment(PlayerActionsFragment view, Long contentId, final Integer pingSecs, final Integer segments, final String event) {
    if (view.user == null) return;
    if (view.parentSeries == null) return;
    if (view.track == null) return;
    if (view.track.pingDisabled) return;
    PlayAudioService mService = PlaybackHolder.playbackService;
    if (mService.isPaused()) return;
    if (view.lastEvent == null) return;
    AppConfig appConfig = KatapyChannelApplication.getInstance(view.getContext()).subscriptionStatus;
    if (appConfig == null) {
      Log.e(TAG, "pingSegment, appconfig is null");
      return;
    }

    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("device", "ANDRO");
    params.put("type", "content");

    if (view.user.redisId != null) {
      byte[] redisData = view.user.redisId.getBytes();
      String base64 = Base64.encodeToString(redisData, Base64.DEFAULT);
      params.put("redisid", base64);
    }
    // Here both ktyId and redisId are sent Base64-encoded, unlike the plain-text ktyid in the
    // watchlist and playstate requests.
    if (view.user.ktyId != null) {
      byte[] ktyidData = view.user.ktyId.getBytes();
      String base64 = Base64.encodeToString(ktyidData, Base64.DEFAULT);
      params.put("ktyid", base64);
    }

    params.put("id", contentId.toString());
    params.put("cat", Long.toString(view.series.id));
    // The stored event name is upper-cased. For example, "Ping" is sent as "PING".
    params.put("event", event.toUpperCase());
    params.put("secs", pingSecs.toString());
    params.put("segments", segments.toString());
    params.put("appcd", view.user.appCode);

    String isAuth = (view.user.ktyId != null && view.user.ktyId.trim().length() > 0) ? "1" : "0";
    params.put("isauth", isAuth);
    // ps and concurrency copy the config's playstate and device-limit switches as "1" or "0".
    params.put("ps", ((appConfig.playstatesEnabled) ? "1" : "0"));
    params.put("concurrency", ((appConfig.deviceLimitEnabled) ? "1" : "0"));
    Log.i(TAG, "pingSegment, id = " + contentId.toString() + ", series = " + Long.toString(view.series.id) + ", secs = " + pingSecs + ", segments = " + segments);
    String pingUrl = appConfig.captureBase + "/android/ping-segment.php";
    VideoAPIManager.captureUrl(pingUrl, params, new PlayerSegmentListener(), view.getContext());
  }

  /**
   * Records a finishing position for one track. It posts to the server only for a positive seconds
   * value and an authorized premium user. The local entry is updated in place without reordering,
   * and a track with no entry gets none.
   */
  public void updateFinishedEpisode(
    ContentItem series,
    long trackId,
    Integer seconds,
    ArrayList<WatchProgress> playstates,
    UserProfile user,
    Boolean auth
  ) {
    Log.i(TAG, "updateFinishedEpisode, seconds = " + seconds);
    // A null or 0 seconds value, for example a track with no startIndex, skips the server post.
    if (series != null && seconds != null && seconds > 0 && auth && user != null && user.premium >= 1) {
      postPlaystate(user, series, trackId, seconds);
    }

    if (playstates != null) {
      for (WatchProgress object : playstates) {
        if (object.getId() == trackId) {
          object.position = seconds;
          break;
        }
      }

      if (getActivity() != null) {
        KatapyChannelApplication.getInstance(getActivity()).savedPlaystates = playstates;
        String output = WatchProgress.toJsonArray(playstates);
        ColorUtils.savePlaystates(getActivity().getApplicationContext(), output);
      }
      else {
        Log.e(TAG, "updateFinishedEpisode, unable to save playstates without activity context");
      }
    }
  }

  /**
   * Unlike the pings, redisid is sent here as plain text. The response goes to
   * PlayerPlaystateListener with this fragment.
   */
  private void postPlaystate(UserProfile user, ContentItem series, long trackId, Integer position) {
    Log.i(TAG, "postPlaystate");
    String ktyid = user.ktyId;
    Long seriesId = series.id;
    String stemUrl = "/android/ps/playstate_set.php";
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", ktyid);
    params.put("id", Long.valueOf(trackId).toString());
    if (user.redisId != null) {
      params.put("redisid", user.redisId);
    }
    params.put("seriesid", seriesId.toString());
    params.put("position", position.toString());
    VideoAPIManager.loadStringData(stemUrl, params, new PlayerPlaystateListener(this), getContext());
  }

  /**
   * Static, and uses the fragment only for its Context. It posts the track as watched under the
   * series for an authorized premium user.
   */
  public static void postPlayhistory(PlayerActionsFragment view, ContentItem series, long trackId, UserProfile user, Boolean auth) {
    if (series == null) return;
    if (!auth) return;
    if (user == null) return;
    if (user.premium < 1) return;
    Log.i(TAG, "postPlayhistory");
    String ktyid = user.ktyId;
    Long seriesId = series.id;
    String stemUrl = "/android/ps/playhistory_content_set.php";
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", ktyid);
    params.put("cat", seriesId.toString());
    params.put("id", Long.valueOf(trackId).toString());
    VideoAPIManager.loadStringData(stemUrl, params, new PostPlayhistoryCallback(), view.getContext());
  }

  /**
   * Moves the player view into the dialog, shows the top bar and title, and forces landscape. It
   * does nothing while no series is set.
   */
  public void openFullscreenDialog() {
    Log.i(TAG, "openFullscreenDialog");
    if (series == null) {
      return;
    }
    Log.i(TAG, "openFullscreenDialog, continue");
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.VISIBLE);
    _exoPlayerView.setVisibility(View.VISIBLE);
    String videoTitle;
    // A movie's feature-film track shows the series name. Any other track shows its own title.
    if ("movie".equals(series.type) && "Feature Film".equals(track.seasonName)) {
      videoTitle = Html.fromHtml(series.name).toString();
    }
    else {
      videoTitle = Html.fromHtml(track.title).toString();
      Html.fromHtml(track.seasonName).toString();
    }
    _exoVideoTitle.setText(videoTitle);
    fullscreen = true;
    fullscreenDialog.show();
    // Only a portrait or unspecified request is changed, so a user already in reverse landscape is
    // not flipped.
    int currentOrientation = getActivity().getRequestedOrientation();
    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
      currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * Sends an activity ping, then reschedules itself every pingIntervalMs until pingsRemaining
   * reaches zero. With the default budget of 15 and a 60000 ms interval, the first ping goes out
   * at once and the last about 14 minutes later, unless a refill extends the chain.
   */
  public Runnable pingRunnable = new Runnable() {
    public void run() {
      if (user == null) return;
      if (track == null) return;
      if (track.pingDisabled) return;
      AppConfig appConfig = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
      if (appConfig == null) {
        Log.e(TAG, "pingActive, appconfig is null");
        return;
      }

      Log.i(TAG, "pingActive, send");
      Map<String, String> params = new LinkedHashMap<String, String>();
      params.put("device", "ANDRO");

      if (user.redisId != null) {
        byte[] redisData = user.redisId.getBytes();
        String base64 = Base64.encodeToString(redisData, Base64.DEFAULT);
        params.put("redisid", base64);
      }

      params.put("country", user.country);

      params.put("appcd", user.appCode);

      String pingUrl = appConfig.captureBase + "/android/ping-active.php";
      VideoAPIManager.captureUrl(
        pingUrl, params, new VideoAPIManager.StringListener() {
          @Override
          public void onStringLoaded(String result) {
          }

          @Override
          public void onStringFailed() {
            Log.e(TAG, "pingActive, onFailure");
          }
        }, getContext()
      );
      pingsRemaining--;
      // The chain stops here after the last ping of the budget. Only a new post from playTrack or
      // the "resumed" broadcast starts it again.
      if (pingsRemaining == 0) return;
      pingHandler.postDelayed(this, pingIntervalMs);
    }
  };

  public int pingIntervalMs = 60000;
  public Handler pingHandler = new Handler();
  public int pingsPerSession = 15;
  public int pingsRemaining = 15;
  /**
   * True from onCreate and onResume until onPause. Both playstateRunnable and musicReceiver check
   * it before acting.
   */
  public Boolean resumed = false;

  /**
   * Broadcasts are ignored unless isAdded() holds, the fragment is resumed, a series is set and
   * contentType is "vod" (set in playTrack). The event name is read from the "x_japan" extra.
   */
  public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ((intent != null)) {
        if (!isAdded()) return;
        if (!resumed) return;
        if (!(series != null)) return;
        if (!KatapyChannelApplication.getInstance(getContext()).contentType.equals("vod"))
          return;
        Log.i(TAG, "onReceive Broadcastevent");
        String action = intent.getStringExtra("x_japan");
        // On completion it sends "ended" with the saved seconds, clamped so -1 becomes 0. It marks
        // the episode finished and adopts whichever item the service now holds. It also stops
        // recording and resets lastPingSecs so the next track's first position is written.
        if ("completed".equals(action)) {
          Log.i(TAG, "onReceive Broadcastevent completed");
          lastEvent = "Ended";
          Integer passed = getPlaystate(track.id);
          if (passed < 0) passed = 0;
          pingClick(PlayerActionsFragment.this, "ended", track.id, passed);
          AnalyticsHelper.trackEvent(getActivity(), "Ended", nowPlayingTitle, seriesIdText);
          // Completion stores track.startIndex (the total length) as the position, marking the episode as finished.
          updateFinishedEpisode(
            series,
            track.id,
            track.startIndex,
            playstates,
            user,
            authorized
          );
          track = PlaybackHolder.playbackService.videoItem;
          songIndex = PlaybackHolder.playbackService.playlistIndex;
          handler.removeCallbacks(playstateRunnable);
          lastPingSecs = -1;
        }
        else if ("paused".equals(action)) {
          Log.i(TAG, "onReceive Broadcastevent paused");
          lastEvent = "Pause";
          AnalyticsHelper.trackEvent(getActivity(), "Pause", nowPlayingTitle, seriesIdText);
          handler.removeCallbacks(playstateRunnable);
          handler.post(playstateRunnable);
        }
        else if ("playing".equals(action)) {
          Log.i(TAG, "onReceive Broadcastevent playing item " + PlaybackHolder.playbackService.playlistIndex);
          track = PlaybackHolder.playbackService.videoItem;
          songIndex = PlaybackHolder.playbackService.playlistIndex;
          String trackName = Html.fromHtml(track.title).toString();
          // Builds the analytics label from the decoded title and id. For example, "Pilot" with id
          // 42 gives "Pilot (42)".
          nowPlayingTitle = trackName + " (" + track.id + ")";
          seriesIdText = new Long(track.id).toString();
          lastEvent = "Play";
          handler.removeCallbacks(playstateRunnable);
          handler.postDelayed(playstateRunnable, playstateIntervalMs);
          Integer passed = getPlaystate(track.id);
          if ((passed == null) || (passed < 0)) passed = 0;
          pingClick(PlayerActionsFragment.this, "play", track.id, passed);
          AnalyticsHelper.trackEvent(getActivity(), "Play", nowPlayingTitle, seriesIdText);

          _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
          openFullscreenDialog();

          postPlayhistory(PlayerActionsFragment.this, series, track.id, user, authorized);
        }
        else if ("resumed".equals(action)) {
          Log.i(TAG, "onReceive Broadcastevent resume");
          lastEvent = "Resume";
          handler.removeCallbacks(playstateRunnable);
          handler.post(playstateRunnable);
          pingsRemaining = pingsPerSession;
          pingHandler.removeCallbacks(pingRunnable);
          pingHandler.post(pingRunnable);
          AnalyticsHelper.trackEvent(getActivity(), "Resume", nowPlayingTitle, seriesIdText);
        }
        else if ("seek".equals(action)) {
          lastEvent = "Seek";
          handler.removeCallbacks(playstateRunnable);
          handler.post(playstateRunnable);
          PlayAudioService mService = PlaybackHolder.playbackService;
          Integer secs = new Long(mService.getCurrentPosition() / 1000L).intValue();
          // A seek to under 10 seconds is reported as a fresh "play" click.
          if (secs < 10)
            pingClick(PlayerActionsFragment.this, "play", track.id, secs);
        }
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Log.i(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    activity = getActivity();
    // segmentSize is in seconds, and 30 is used when no config is loaded yet.
    int mSecs = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus != null ? KatapyChannelApplication.getInstance(getContext()).subscriptionStatus.segmentSize : 30;
    playstateIntervalMs = mSecs * 1000;
    // The receiver is registered on the local broadcast manager for the service action, so it
    // hears only broadcasts sent inside this app.
    LocalBroadcastManager.getInstance(activity).registerReceiver(musicReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    resumed = true;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView");
    View rootView = inflater.inflate(R.layout.fragment_playeractions, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    addIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    removeIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    restartIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    downloadIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    _exoExitIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    _exoLiveTextView.setVisibility(View.GONE);
    _mainMediaFrame.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
      }
    );
    // The dialog takes this fragment, which its own handling needs for closeFullscreenDialog.
    fullscreenDialog = new PlayerActionsFullscreenDialog(this, getContext());
    _exoFullscreenButton.setOnClickListener(new PlayerActionsToggleClickListener(this));
    _exoExitIcon.setOnClickListener(new PlayerActionsTapClickListener(this));

    // Sets 15-second steps on both the control view and the dispatcher below.
    _exoControlView.setFastForwardIncrementMs(15000);
    _exoControlView.setRewindIncrementMs(15000);
    // The dispatcher routes play, pause and seeks to the playback service instead of letting the
    // player act on them directly. This keeps the service state and its broadcasts in step with
    // the controls.
    _exoControlView.setControlDispatcher(
      new DefaultControlDispatcher(15000, 15000) {

        @Override
        public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
          Log.i(TAG, "dispatchSetShuffleModeEnabled");
          return shuffleModeEnabled;
        }

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
          Log.i(TAG, "dispatchSetRepeatMode");
          return false;
        }

        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
          Log.i(TAG, "dispatchSetPlayWhenReady " + playWhenReady);
          PlayAudioService service = PlaybackHolder.playbackService;
          if (playWhenReady) {
            service.resumePlayer();
          }
          else {
            service.pausePlayer();
          }
          return playWhenReady;
        }

        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
          Log.i(TAG, "dispatchSeekTo " + positionMs);
          // Negative positions are refused. intValue keeps the low 32 bits, so positions are exact
          // only up to Integer.MAX_VALUE milliseconds.
          if (positionMs >= 0l) {
            PlaybackHolder.playbackService.seekTo(new Long(positionMs).intValue());
            return true;
          }
          return false;
        }

        // Fast-forward and rewind also seek through dispatchSeekTo, so every jump goes to the service.
        @Override
        public boolean dispatchFastForward(Player player) {
          // The target is clamped to the duration. For example, a position of 50000 with a
          // duration of 60000 gives min(65000, 60000) = 60000.
          return dispatchSeekTo(player, player.getCurrentWindowIndex(), Math.min(player.getCurrentPosition() + getFastForwardIncrementMs(), player.getDuration()));
        }

        @Override
        public boolean dispatchRewind(Player player) {
          // The target is clamped at 0. For example, a position of 10000 gives max(-5000, 0) = 0.
          return dispatchSeekTo(player, player.getCurrentWindowIndex(), Math.max(player.getCurrentPosition() - getRewindIncrementMs(), 0));
        }
      }
    );
    return rootView;
  }

  /**
   * Has the public void (View) shape that a layout onClick attribute calls, and closes full screen
   * the same way as the dialog's own controls.
   */
  public void closeFullscreenPlayer(View view) {
    Log.i(TAG, "closeFullscreenPlayer");
    closeFullscreenDialog();
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause");
    super.onPause();
    handler.removeCallbacks(playstateRunnable);
    pingHandler.removeCallbacks(pingRunnable);
    resumed = false;
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume");
    super.onResume();
    Boolean isPlaying = PlaybackHolder.playbackStarted && (PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING);
    if (isPlaying) {
    }

    // Resetting lastPingSecs makes the first run after resuming record even an unchanged position.
    // The ping budget is refilled, but the ping chain is not posted here.
    lastPingSecs = -1;
    handler.removeCallbacks(playstateRunnable);
    handler.post(playstateRunnable);
    pingsRemaining = pingsPerSession;
    resumed = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the bound views, which is why they must not be touched after onDestroyView.
    unbinder.unbind();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "onDestroy");
    LocalBroadcastManager.getInstance(activity).unregisterReceiver(musicReceiver);
    handler.removeCallbacks(playstateRunnable);
    pingHandler.removeCallbacks(pingRunnable);
    fullscreenDialog.dismiss();
    PlayAudioService mService = PlaybackHolder.playbackService;
    if (mService != null) {
      int position = new Long(mService.getCurrentPosition() / 1000L).intValue();

      Log.i(TAG, "onDestroy, resumePosition = " + position);
      KatapyChannelApplication.getInstance(getContext()).selectedIndex = position;
    }
  }

}
