package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.listeners2.LinearTvButtonClickListener;
import app.listeners2.LinearTvButtonFullscreenDialog;
import app.listeners2.LinearTvButtonTapClickListener;
import app.model.AppConfig;
import app.model.UserProfile;
import playback.PlaybackHolder;
import broadcast.BroadcastHelper;
import ui.ColorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Fragment with a linear TV button. Playback broadcasts drive a repeating ping on pingHandler and
 * move the player view into a full-screen dialog.
 */
public class LinearTVButtonFragment extends Fragment {
  private static final String TAG = "LinearTVButtonFrag";

  //-------------- exoplayer -------------------
  @BindView(R.id.exoplayer) public SimpleExoPlayerView _exoPlayerView;
  @BindView(R.id.exo_fullscreen_button) public FrameLayout _exoFullscreenButton;
  @BindView(R.id.main_media_frame) public FrameLayout _mainMediaFrame;
  @BindView(R.id.exo_top_controlbar) public LinearLayout _exoTopControlbar;
  @BindView(R.id.exo_exit_icon) public TextView _exoExitIcon;
  @BindView(R.id.exo_progress) public DefaultTimeBar _exoProgressBar;
  @BindView(R.id.exo_position) public TextView _exoPositionTextView;
  @BindView(R.id.exo_duration) public TextView _exoDurationTextView;
  @BindView(R.id.exo_buttons) public LinearLayout _exoButtons;

  public LinearTvButtonFullscreenDialog _fullscreenDialog;

  public static final int DEFAULT_CODE = 0;

  public FragmentActivity activity;
  public Unbinder unbinder;

  public UserProfile user = null;

  /**
   * This flag gates both the ping loop and the receiver. It is set in v() and C() and cleared in
   * B() and x().
   */
  public Boolean isResumed = false;
  public Handler pingHandler = new Handler();
  /**
   * This default applies only until v() sets segmentSize * 1000. For example, a segmentSize of 6
   * gives 6000 ms.
   */
  public int pingIntervalMs = 10000; // default

  /**
   * Once posted, this reposts itself every pingIntervalMs. It stops for good, without reposting,
   * when there is no user, the fragment is not resumed, or there is no service or current song.
   */
  public Runnable pingRunnable = new Runnable() {
    @Override
    public void run() {
      if (user == null) {
        return;
      }
      if (!isResumed) {
        return;
      }
      if (PlaybackHolder.service == null) {
        return;
      }
      if (PlaybackHolder.service.currentSong == null) {
        return;
      }
      // While paused, the loop keeps polling at the same interval, so it is still alive when
      // playback resumes.
      if (PlaybackHolder.service.isPaused()) {
        pingHandler.postDelayed(this, pingIntervalMs);
        return;
      }
      Log.i(TAG, "updatePlaystate -> pingSegment");

      AppConfig config = KatapyChannelApplication.getInstance(j()).subscriptionStatus;
      int segmentSizeSeconds = config.segmentSize;
      pingHandler.postDelayed(this, pingIntervalMs);
    }
  };

  public Handler adHandler = new Handler();
  public int adIntervalSeconds = 15;
  /**
   * This never reposts itself, so each post runs it only once.
   */
  public Runnable adRunnable = new Runnable() {
    @Override
    public void run() {
      if (user == null) {
        return;
      }
    }
  };

  public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
    // Null intents are ignored, and so are events that arrive while the fragment is not resumed.
    // The event name is read from the "x_japan" extra.
    @Override public void onReceive(Context context, Intent i) {
      if (i == null) {
        return;
      }
      if (!s()) return;
      if (!isResumed) return;
      Log.i(TAG, "onReceive Broadcastevent");
      String event = i.getStringExtra("x_japan");

      if (event == "completed") {
        Log.i(TAG, "onReceive Broadcastevent completed");
      } else if (event == "paused") {
        Log.i(TAG, "onReceive Broadcastevent paused");
        // Pending pings are removed before posting, so only one ping chain runs at a time.
        pingHandler.removeCallbacks(pingRunnable);
        pingHandler.post(pingRunnable);
      } else if (event == "playing") {
        Log.i(TAG, "onReceive Broadcastevent playing item " + PlaybackHolder.service.playlistIndex);
        pingHandler.removeCallbacks(pingRunnable);
        // The ping is delayed so that the first one comes a full interval after playback starts.
        pingHandler.postDelayed(pingRunnable, pingIntervalMs);
        AnalyticsHelper.trackEvent(g(), "Play", null, null);
        // The player must be attached before openFullscreenDialog() moves this view into the
        // dialog.
        _exoPlayerView.setPlayer(PlaybackHolder.service.player);
        openFullscreenDialog();
      } else if (event == "resumed") {
        Log.i(TAG, "onReceive Broadcastevent resume");
        pingHandler.removeCallbacks(pingRunnable);
        pingHandler.post(pingRunnable);
        adHandler.removeCallbacks(adRunnable);
        adHandler.post(adRunnable);
        AnalyticsHelper.trackEvent(g(), "Resume", null, null);
      }
    }
  };

  //public interface

  public void closeFullscreenPlayer(View v) {
    Log.i(TAG, "closeFullscreenPlayer");
    closeFullscreenDialog();
  }

  public void playLinearTV(View v) {
    Log.i(TAG, "playLinearTV");
    // The device limit is checked only when there is an active user with a redisId and the config
    // enables the limit.
    if (KatapyChannelApplication.getInstance(j()).hasActiveUser() && user.redisId != null) {
      //check to prevent device limit blargh
      if (KatapyChannelApplication.getInstance(j()).subscriptionStatus.deviceLimitEnabled) {
        checkDeviceLimit();
      }
    }

    new ArrayList<>();
    // starting playback from here always fails with a NullPointerException
    throw null;
  }

  /**
   * Missing ids are only logged, and the request is still sent. The reply goes to
   * LinearTVButtonDeviceLimitListener.
   */
  void checkDeviceLimit() {
    if (user.ktyId == null) {
      Log.e(TAG, "checkDeviceLimit no ktyid");
    }
    String redisId = user.redisId;
    if (redisId == null) {
      Log.e(TAG, "checkDeviceLimit no redisid");
    }
    Log.i(TAG, "checkDeviceLimit for user " + user.ktyId + " redisid " + redisId);
    // LinkedHashMap keeps the parameters in insertion order, with ktyid before redisid.
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", user.ktyId);
    params.put("redisid", user.redisId);
    VideoAPIManager.loadStringData("/android/bin/check_device_limit.php", params, new LinearTVButtonDeviceLimitListener(this), j());
  }

  //lifecycle

  @Override public void v(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate");
    super.v(savedInstanceState);
    // The activity is cached so that x() unregisters through the same BroadcastHelper it
    // registered with.
    activity = g();
    KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();
    user = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;

    AppConfig config = KatapyChannelApplication.getInstance(j()).subscriptionStatus;
    pingIntervalMs = config.segmentSize * 1000; // calculate once on load
    // The receiver lives for the whole fragment, not just its view. It is registered here and
    // unregistered in x().
    BroadcastHelper.get(activity).register(playbackReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    isResumed = true; // if the fragment has been created, it's resumed.
  }

  @Override public View w(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView");
    View inflatedView = inflater.inflate(R.layout.fragment_lineartvbutton, container, false);

    // The unbinder is kept so that y() can clear the bound view fields.
    unbinder = ButterKnife.a(inflatedView, this);

    //update UI
    _exoExitIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    // The time bar and time labels are hidden, and the buttons are pushed down 80 px to fill the
    // space.
    _exoProgressBar.setVisibility(View.INVISIBLE);
    _exoDurationTextView.setVisibility(View.INVISIBLE);
    _exoPositionTextView.setVisibility(View.INVISIBLE);
    _exoButtons.setPadding(0, 80, 0, 0);

    ViewTreeObserver vto = inflatedView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new LayoutListener());

    // One dialog is created for each view. x() dismisses it.
    _fullscreenDialog = new LinearTvButtonFullscreenDialog(this, j());

    _exoFullscreenButton.setOnClickListener(new LinearTvButtonClickListener(this));
    _exoExitIcon.setOnClickListener(new LinearTvButtonTapClickListener(this));

    return inflatedView;
  }

  @Override public void C() {
    Log.i(TAG, "onResume");
    super.C();
    if (PlaybackHolder.isActive && PlaybackHolder.service.playerState == Player.STATE_READY) {
    }

    // The post runs only after this method returns, and by then isResumed is true. Removing
    // callbacks first stops repeated resumes from stacking loops.
    pingHandler.removeCallbacks(pingRunnable);
    pingHandler.post(pingRunnable);
    isResumed = true;
  }

  @Override public void B() {
    Log.i(TAG, "onPause");
    super.B();
    // Both loops stop while paused. The receiver will not restart them until C() runs.
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    isResumed = false;
  }

  @Override public void x() {
    super.x();
    Log.i(TAG, "onDestroy");
    BroadcastHelper.get(activity).unregister(playbackReceiver);
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    isResumed = false;
    _fullscreenDialog.dismiss();
  }

  @Override public void y() {
    super.y();
    unbinder.unbind();
  }

  //convenience
  public void openFullscreenDialog() {
    Log.i(TAG, "openFullscreenDialog");
    AppConfig config = KatapyChannelApplication.getInstance(j()).subscriptionStatus;
    // Returning here, before any view is moved, leaves the player in the page.
    if (config == null) {
      Log.e(TAG, "openFullscreenDialog, appconfig is null");
      return;
    }
    pingIntervalMs = config.segmentSize * 1000;
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    _fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.VISIBLE);
    _exoPlayerView.setVisibility(View.VISIBLE);

    // the rest of opening the player always fails with a NullPointerException
    throw null;
  }

  public void closeFullscreenDialog() {
    Log.i(TAG, "closeFullscreenDialog");
    _exoPlayerView.setVisibility(View.GONE);
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    _mainMediaFrame.addView(_exoPlayerView);
    _fullscreenDialog.dismiss();
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.GONE);
    g().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    PlaybackHolder.service.releasePlayer();
    PlaybackHolder.service.dismissNotification();
    // The player has been released, so the ping and ad loops are stopped as well.
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    if (g() == null) {
      return;
    }
    ChannelActivity win = (ChannelActivity) g();
    Log.i("ChannelActivity", "onClosePlayer");
    g().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
    }
  }
}
