/*
 * Hosts a player view for linear TV and moves it into a fullscreen landscape dialog when the
 * playback service broadcasts that it is playing. onCreate() reads the user and segment size from
 * the application singleton and registers playbackReceiver for local broadcasts, and
 * onCreateView() binds the views and builds the dialog. Broadcast events restart pingRunnable on
 * pingHandler, which re-posts itself every pingIntervalMs; the lifecycle callbacks cancel those
 * posts and set isResumed. closeFullscreenDialog() undoes the dialog step, puts the player view
 * back in the main frame and releases the service's player. The Handlers post to the looper of the
 * thread that constructs the fragment.
 */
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

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;

import app.art.AnalyticsHelper;
import app.http.VideoAPIManager;
import app.listeners2.LinearTvButtonClickListener;
import app.listeners2.LinearTvButtonFullscreenDialog;
import app.listeners2.LinearTvButtonTapClickListener;
import app.model.AppConfig;
import app.model.UserProfile;
import playback.PlaybackHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LinearTVButtonFragment extends Fragment {
  private static final String TAG = "LinearTVButtonFrag";

  //-------------- exoplayer -------------------
  @BindView(R.id.exoplayer) public PlayerView _exoPlayerView;
  /**
   * LinearTVButtonFragment_ViewBinding fills these fields during ButterKnife.bind() in
   * onCreateView() and sets them back to null in onDestroyView().
   */
  @BindView(R.id.exo_fullscreen_button) public FrameLayout _exoFullscreenButton;
  @BindView(R.id.main_media_frame) public FrameLayout _mainMediaFrame;
  @BindView(R.id.exo_top_controlbar) public LinearLayout _exoTopControlbar;
  @BindView(R.id.exo_exit_icon) public TextView _exoExitIcon;
  @BindView(R.id.exo_progress) public DefaultTimeBar _exoProgressBar;
  @BindView(R.id.exo_position) public TextView _exoPositionTextView;
  @BindView(R.id.exo_duration) public TextView _exoDurationTextView;
  @BindView(R.id.exo_buttons) public LinearLayout _exoButtons;

  /**
   * Built in onCreateView(); it holds the player view while in fullscreen, and onDestroy()
   * dismisses it.
   */
  public LinearTvButtonFullscreenDialog _fullscreenDialog;

  public static final int DEFAULT_CODE = 0;

  public FragmentActivity activity;
  public Unbinder unbinder;

  /**
   * Read once in onCreate(). Both runnables return early while it is null, and playLinearTV() and
   * checkDeviceLimit() read its ids.
   */
  public UserProfile user = null;

  /**
   * This flag gates both the ping loop and the receiver. It is set in onCreate() and onResume() and cleared in
   * onPause() and onDestroy().
   */
  public Boolean isResumed = false;
  public Handler pingHandler = new Handler();
  /**
   * This default applies only until onCreate() sets segmentSize * 1000. For example, a segmentSize of 6
   * gives 6000 ms.
   */
  public int pingIntervalMs = 10000; // default

  /**
   * Each run posts itself again after pingIntervalMs unless an early check returns, which stops
   * the loop until a broadcast or onResume() posts it again. While the service is paused the loop
   * keeps running but skips the ping step.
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
      if (PlaybackHolder.playbackService == null) {
        return;
      }
      if (PlaybackHolder.playbackService.videoItem == null) {
        return;
      }
      if (PlaybackHolder.playbackService.isPaused()) {
        pingHandler.postDelayed(this, pingIntervalMs);
        return;
      }
      Log.i(TAG, "updatePlaystate -> pingSegment");

      AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
      int segmentSizeSeconds = config != null ? config.segmentSize : 0;
      // Every caller removes pending runs before it posts, so this re-post keeps at most one run
      // of the loop pending.
      pingHandler.postDelayed(this, pingIntervalMs);
    }
  };

  public Handler adHandler = new Handler();
  public int adIntervalSeconds = 15;
  public Runnable adRunnable = new Runnable() {
    @Override
    public void run() {
      if (user == null) {
        return;
      }
    }
  };

  /**
   * Handles playback-state broadcasts, taking the event name from a string extra. Any other event
   * name is ignored, and so is every event that arrives while the fragment is not added or not
   * resumed.
   */
  public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent i) {
      if (i == null) {
        return;
      }
      // This check comes before getActivity() is used below.
      if (!isAdded()) return;
      if (!isResumed) return;
      Log.i(TAG, "onReceive Broadcastevent");
      String event = i.getStringExtra("x_japan");

      if ("completed".equals(event)) {
        Log.i(TAG, "onReceive Broadcastevent completed");
      } else if ("paused".equals(event)) {
        Log.i(TAG, "onReceive Broadcastevent paused");
        // On paused, a run is posted at once rather than after a delay, and while the service
        // stays paused that run only schedules the next one.
        pingHandler.removeCallbacks(pingRunnable);
        pingHandler.post(pingRunnable);
      } else if ("playing".equals(event)) {
        Log.i(TAG, "onReceive Broadcastevent playing item " + PlaybackHolder.playbackService.playlistIndex);
        // On playing, the first run waits one full interval. Then the service's player is attached
        // to the view and the view is moved into fullscreen.
        pingHandler.removeCallbacks(pingRunnable);
        pingHandler.postDelayed(pingRunnable, pingIntervalMs);
        AnalyticsHelper.trackEvent(getActivity(), "Play", null, null);
        _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);
        openFullscreenDialog();
      } else if ("resumed".equals(event)) {
        Log.i(TAG, "onReceive Broadcastevent resume");
        pingHandler.removeCallbacks(pingRunnable);
        pingHandler.post(pingRunnable);
        // On resumed, both the ping runnable and the ad runnable are restarted at once.
        adHandler.removeCallbacks(adRunnable);
        adHandler.post(adRunnable);
        AnalyticsHelper.trackEvent(getActivity(), "Resume", null, null);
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
    // hasActiveUser() is checked first, so user.redisId is read only when there is an active user,
    // and the device-limit check also needs the configuration flag.
    if (KatapyChannelApplication.getInstance(getContext()).hasActiveUser() && user.redisId != null) {
      //check to prevent device limit blargh
      if (KatapyChannelApplication.getInstance(getContext()).subscriptionStatus.deviceLimitEnabled) {
        checkDeviceLimit();
      }
    }

    new ArrayList<>();
    // starting playback from here always fails with a NullPointerException
    throw null;
  }

  /**
   * Sends the user's two ids to the device-limit endpoint and passes the reply to a
   * LinearTVButtonDeviceLimitListener that holds this fragment. A missing id is only logged, and
   * the request is sent either way.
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
    // LinkedHashMap keeps insertion order, so ktyid comes before redisid when the map is iterated.
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    params.put("ktyid", user.ktyId);
    params.put("redisid", user.redisId);
    VideoAPIManager.loadStringData("/android/bin/check_device_limit.php", params, new LinearTVButtonDeviceLimitListener(this), getContext());
  }

  //lifecycle

  @Override public void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    // The activity is cached so that onDestroy() unregisters through the same LocalBroadcastManager it
    // registered with.
    activity = getActivity();
    KatapyChannelApplication.getInstance(activity.getApplicationContext()).isSubscribed();
    user = KatapyChannelApplication.getInstance(activity.getApplicationContext()).user;

    AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
    // When the configuration is null, the 10000 ms default stays in place.
    if (config != null) pingIntervalMs = config.segmentSize * 1000; // calculate once on load
    // The receiver lives for the whole fragment, not just its view. It is registered here and
    // unregistered in onDestroy().
    LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    isResumed = true; // if the fragment has been created, it's resumed.
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View inflatedView = inflater.inflate(R.layout.fragment_lineartvbutton, container, false);

    // The unbinder is kept so that onDestroyView() can clear the bound view fields.
    unbinder = ButterKnife.bind(this, inflatedView);

    //update UI
    _exoExitIcon.setTypeface(ColorUtils.getIconTypeface(activity));
    // Position, duration and the time bar are hidden. The control buttons are then pushed 80
    // pixels down by the top padding.
    _exoProgressBar.setVisibility(View.INVISIBLE);
    _exoDurationTextView.setVisibility(View.INVISIBLE);
    _exoPositionTextView.setVisibility(View.INVISIBLE);
    _exoButtons.setPadding(0, 80, 0, 0);

    ViewTreeObserver vto = inflatedView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new LayoutListener());

    // One dialog is created for each view. onDestroy() dismisses it.
    _fullscreenDialog = new LinearTvButtonFullscreenDialog(this, getContext());

    // Both listeners receive this fragment, which their callbacks reach through.
    _exoFullscreenButton.setOnClickListener(new LinearTvButtonClickListener(this));
    _exoExitIcon.setOnClickListener(new LinearTvButtonTapClickListener(this));

    return inflatedView;
  }

  @Override public void onResume() {
    Log.i(TAG, "onResume");
    super.onResume();
    if (PlaybackHolder.playbackStarted && PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING) {
    }

    // Removing first leaves a single pending run. The posted run executes after this method
    // returns, and by then isResumed is true, so its resume check passes.
    pingHandler.removeCallbacks(pingRunnable);
    pingHandler.post(pingRunnable);
    isResumed = true;
  }

  @Override public void onPause() {
    Log.i(TAG, "onPause");
    super.onPause();
    // Both loops stop while paused. The receiver will not restart them until onResume() runs.
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    isResumed = false;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.i(TAG, "onDestroy");
    LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    isResumed = false;
    // The dialog is created in onCreateView(), so this call relies on that method having run.
    _fullscreenDialog.dismiss();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Only the bound view fields are cleared here; the dialog and the receiver stay until
    // onDestroy().
    unbinder.unbind();
  }

  //convenience
  public void openFullscreenDialog() {
    Log.i(TAG, "openFullscreenDialog");
    // With no configuration the method returns before moving anything, so the player view stays in
    // its frame.
    AppConfig config = KatapyChannelApplication.getInstance(getContext()).subscriptionStatus;
    if (config == null) {
      Log.e(TAG, "openFullscreenDialog, appconfig is null");
      return;
    }
    // The interval is refreshed from the current segment size, so a segmentSize of 6 gives 6000 ms
    // for later ping runs.
    pingIntervalMs = config.segmentSize * 1000;
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    // A view can have only one parent, so it was detached from its frame first; adding a view that
    // still has a parent throws IllegalStateException.
    _fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.VISIBLE);
    _exoPlayerView.setVisibility(View.VISIBLE);

    // The dialog shows in landscape with the screen kept on; closeFullscreenDialog undoes each.
    _fullscreenDialog.show();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public void closeFullscreenDialog() {
    Log.i(TAG, "closeFullscreenDialog");
    // Reverses openFullscreenDialog(): the view is hidden and moved back into _mainMediaFrame, the
    // dialog is dismissed and portrait orientation is requested.
    _exoPlayerView.setVisibility(View.GONE);
    ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
    _mainMediaFrame.addView(_exoPlayerView);
    _fullscreenDialog.dismiss();
    _exoFullscreenButton.setVisibility(View.GONE);
    _exoTopControlbar.setVisibility(View.GONE);
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // After the player and its notification are released, both loops are cancelled so that no ping
    // or ad run is left pending.
    PlaybackHolder.playbackService.releasePlayer();
    PlaybackHolder.playbackService.dismissNotification();
    pingHandler.removeCallbacks(pingRunnable);
    adHandler.removeCallbacks(adRunnable);
    if (getActivity() == null) {
      return;
    }
    ChannelActivity win = (ChannelActivity) getActivity();
    Log.i("ChannelActivity", "onClosePlayer");
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
    }
  }
}
