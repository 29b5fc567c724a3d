/*
 * Plays one video item in a PlayerView attached to the shared PlaybackHolder.playbackService
 * player, keeps a seek bar in step with it, and shows download-state buttons for a season. Two
 * paths call refreshPlayback, which reads position, duration and the current item from the
 * service: local broadcasts from the music service, and the seekBarUpdater loop that reposts
 * itself every 100 ms on progressHandler. The seeking flag silences both while the user drags the
 * thumb. setAudioTrack needs bound views and a live service, because it attaches the player and
 * starts the loop. Fullscreen moves the PlayerView into a dialog and back, and after leaving it
 * there is a 5-second block that fullscreenResetTask lifts.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.PlayerView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;

import app.listeners2.VideoPlayerFullscreenDialog;
import app.listeners2.VideoPlayerToggleClickListener;
import app.listeners2.VideoPlayerPlayClickListener;
import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.LogHelper;

/**
 * Shows one video item with a seek bar kept in step with PlaybackHolder.playbackService, a set of
 * download-state buttons, and a fullscreen mode that moves the player view into a dialog. The
 * bound view fields are null between onDestroyView and the next bind.
 */
public class VideoPlayerFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Captured in onCreate so that the receiver is registered and unregistered on the same
     * context, and so the layout listener can read the display size.
     */
    public FragmentActivity activity;
    /**
     * Reassigned in both onCreateView and onResume; onDestroyView unbinds only the most recent
     * binding.
     */
    public Unbinder unbinder;

    @BindView(R.id.audioControlbar)
    public LinearLayout _controlbar;
    @BindView(R.id.downloadedButton)
    public LinearLayout _downloadedButton;
    @BindView(R.id.notDownloadedButton)
    public LinearLayout _notDownloadedButton;
    @BindView(R.id.downloadPendingButton)
    public LinearLayout _downloadPendingButton;
    @BindView(R.id.downloadErrorButton)
    public LinearLayout _downloadErrorButton;
    @BindView(R.id.subscribeButton)
    public LinearLayout _subscribeButton;
    @BindView(R.id.activateSubscriptionButton)
    public LinearLayout _activateSubscriptionButton;
    @BindView(R.id.comingSoonButton)
    public LinearLayout _comingSoonButton;
    @BindView(R.id.audioName)
    public TextView _thumbnailTitle;
    @BindView(R.id.audioDesc)
    public TextView _thumbnailDesc;

    @BindView(R.id.seekBar)
    public SeekBar _seekbar;

    @BindView(R.id.spinner)
    public ProgressBar _spinner;
    @BindView(R.id.exoplayer)
    public PlayerView _exoPlayerView;
    @BindView(R.id.exo_fullscreen_icon)
    public ImageView _exoFullscreenIcon;
    @BindView(R.id.exo_fullscreen_exit_icon)
    public ImageView _exoFullscreenExitIcon;
    @BindView(R.id.exo_fullscreen_button)
    public FrameLayout _exoFullscreenButton;
    @BindView(R.id.main_media_frame)
    public FrameLayout _mainMediaFrame;
    @BindView(R.id.exo_top_controlbar)
    public LinearLayout _exoTopControlbar;
    @BindView(R.id.exo_exit_icon)
    public ImageView _exoExitIcon;

    /**
     * refreshPlayback does nothing while this is null, and it replaces this with the service's
     * videoItem whenever the ids differ.
     */
    public VideoItem currentTrack = null;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, broadcasts and
     * progress-change callbacks do not seek and do not refresh.
     */
    public boolean seeking = false;

    /**
     * Milliseconds from getCurrentPosition; forward and backward step it by 15000.
     */
    public double elapsedTime = 0;
    /**
     * Seek bar maximum in milliseconds. setAudioTrack sets it to 0, so user seeks above 0 are
     * dropped until the next refreshPlayback sets a real value.
     */
    public double finalTime = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * seekBarUpdater runs there touching views.
     */
    public Handler progressHandler = new Handler();

    /**
     * Only setActive sets this; setAudioTrack reads it to decide whether the control bar and
     * player are shown.
     */
    public Boolean playerActive = false;

    public SeekBar.OnSeekBarChangeListener seekBarListener = null;

    public VideoPlayerFullscreenDialog fullscreenDialog;
    /**
     * True while the PlayerView sits in the dialog; onPause reads it to move the view back.
     */
    public boolean fullscreen = false;

    public Handler fullscreenHandler = new Handler();
    /**
     * Set by exitFullscreen and cleared 5000 ms later; enterFullscreen does nothing while it is
     * true.
     */
    public boolean fullscreenPending = false;
    public Runnable fullscreenResetTask = new Runnable() {
        @Override
        public void run() {
            Log.i("VideoPlayerFragment", "updateFullscreenBlock");
            fullscreenPending = false;
            // Releases the portrait lock that exitFullscreen imposed.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can fire while no view is bound.
     */
    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VideoPlayerFragment", "onReceive Broadcastevent");
            if (intent == null) {
                return;
            }

            // refreshPlayback touches views and the service, so events are dropped while the
            // fragment is detached.
            if (!isAdded()) {
                return;
            }

            // A refresh here would move the thumb back to the playback position under the user's
            // finger.
            if (seeking) {
                Log.i("VideoPlayerFragment", "onReceive Broadcastevent while seeking, return");
                return;
            }

            Log.i("VideoPlayerFragment", "onReceive Broadcastevent");

            refreshPlayback();

            // The status extra is only logged; the refresh above has already run for every status.
            String x_japan = intent.getStringExtra("x_japan");
            if ("completed".equals(x_japan)) {
                Log.i("VideoPlayerFragment", "onReceive Broadcastevent completed");
            } else if ("paused".equals(x_japan)) {
                Log.i("VideoPlayerFragment", "onReceive Broadcastevent paused");
            } else if ("playing".equals(x_japan)) {
                Log.i("VideoPlayerFragment", "onReceive Broadcastevent playing");
            } else if ("resumed".equals(x_japan)) {
                Log.i("VideoPlayerFragment", "onReceive Broadcastevent resume");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("VideoPlayerFragment", "onCreate");
        super.onCreate(savedInstanceState);

        activity = getActivity();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // can rotate freely

        // onDestroy unregisters through the same activity captured above.
        LocalBroadcastManager.getInstance(activity).registerReceiver(musicReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("VideoPlayerFragment", "onCreateView");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_videoplayer, container, false);

        // Fills the @BindView fields; they stay null after the unbinder runs.
        unbinder = ButterKnife.bind(this, rootView);

        // Stays visible until setAudioTrack or setActive hides it.
        _spinner.setVisibility(View.VISIBLE);

        // set aspect for media frame
        _mainMediaFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // measure rootview frame

                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) _mainMediaFrame.getLayoutParams();

                // Uses the full display width, not the frame's own width, so the frame spans the
                // screen.
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                // Integer division happens before the float conversion, so a width of 1080 gives
                // 9720 / 16 = 607, not 607.5.
                float height = (9 * width) / 16;

                // setLayoutParams causes another layout pass. Comparing against the height already
                // set stops it from repeating once the size matches, also while the frame is hidden.
                if (height != frameParams.height) {
                    // set the frame size to the new one
                    frameParams.width = width;
                    frameParams.height = (int) height;

                    _mainMediaFrame.setLayoutParams(frameParams);
                }
            }
        });

        // create fullscreen dialog
        fullscreenDialog = new VideoPlayerFullscreenDialog(this, getContext());

        _exoFullscreenButton.setOnClickListener(new VideoPlayerToggleClickListener(this));

        _exoExitIcon.setOnClickListener(new VideoPlayerPlayClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view fields are nulled here, so the pending seekBarUpdater and fullscreenResetTask
        // posts are removed to keep them from running against a view that is gone.
        unbinder.unbind();
        progressHandler.removeCallbacks(seekBarUpdater);

        fullscreenHandler.removeCallbacks(fullscreenResetTask);

        // unlock orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // can rotate freely
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("VideoPlayerFragment", "onDestroy");

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(musicReceiver);
    }

    @Override
    public void onResume() {
        Log.i("VideoPlayerFragment", "onResume");
        super.onResume();

        // Binds again to the existing view, and this replaces the binder kept from onCreateView.
        unbinder = ButterKnife.bind(this, getView());

        // Only when playback has started does the fragment reset its fullscreen flag and pull the
        // current state from the service.
        if (PlaybackHolder.playbackStarted) {
            fullscreen = false;
            refreshPlayback();
            Boolean.valueOf(PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING).booleanValue();
        }
    }

    @Override
    public void onPause() {
        Log.i("VideoPlayerFragment", "onPause");
        super.onPause();

        // The null check covers an unbound view. The player view is moved back into the frame
        // before the fragment pauses.
        if (_exoPlayerView != null && fullscreen) {
            exitFullscreen();
        }
    }

    /**
     * Requires a non-null track and PlaybackHolder.playbackService. It attaches the service's player,
     * resets finalTime, and starts the seek bar loop.
     */
    public void setAudioTrack(VideoItem track) {
        Log.i("VideoPlayerFragment", "setAudioTrack");
        currentTrack = track;

        if (track.description != null && _thumbnailDesc != null) {
            // Html.fromHtml removes the markup, and only the plain string is shown.
            CharSequence desc = Html.fromHtml(track.description);
            _thumbnailDesc.setText(desc.toString());
        } else {
            _thumbnailDesc.setText("");
        }

        // Shows the service's player in this view; the fragment holds no player of its own.
        _exoPlayerView.setPlayer(PlaybackHolder.playbackService.mPlayer);

        finalTime = 0;

        Log.i("VideoPlayerFragment", LogHelper.buildMessage("setAudioTrack finalTime ").append(finalTime).toString());

        _seekbar.setClickable(false);
        // Seeds the thumb before the loop starts; the seek bar maximum is set only later, by
        // refreshPlayback.
        elapsedTime = PlaybackHolder.playbackService.getCurrentPosition();
        _seekbar.setProgress((int) (elapsedTime));

        progressHandler.postDelayed(seekBarUpdater, 100);

        // this listener should be attached only once
        if (seekBarListener == null) {
            seekBarListener = new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // if dragging, ignore this event
                    if (seeking)
                        return;

                    if (PlaybackHolder.playbackService != null && fromUser) {
                        // Only touches by the user seek, and only within 0..finalTime. For
                        // example, with finalTime still 0, only a progress of 0 is accepted.
                        if (progress >= 0 && progress <= finalTime)
                            PlaybackHolder.playbackService.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the loop so it cannot overwrite the thumb while the user drags.
                    seeking = true;
                    progressHandler.removeCallbacks(seekBarUpdater);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.i("VideoPlayerFragment", "onStopTrackingTouch");
                    seeking = false;

                    progressHandler.removeCallbacks(seekBarUpdater);

                    // One seek at release replaces the per-step seeks that the seeking flag
                    // suppressed, and then the loop restarts.
                    int seekTo = seekBar.getProgress();
                    PlaybackHolder.playbackService.seekTo(seekTo);

                    progressHandler.postDelayed(seekBarUpdater, 100);
                }
            };

            _seekbar.setOnSeekBarChangeListener(seekBarListener);
        }

        _spinner.setVisibility(View.GONE);
        _thumbnailTitle.setVisibility(View.VISIBLE);

        Log.i("VideoPlayerFragment", "setAudioTrack, playerActive = " + playerActive);

        // This Boolean is unboxed here; the seek bar is hidden only in the else branch, and only
        // setActive shows it again.
        if (playerActive) {
            _controlbar.setVisibility(View.VISIBLE);
            _exoPlayerView.setVisibility(View.VISIBLE);
        } else {
            _seekbar.setVisibility(View.GONE);
            _controlbar.setVisibility(View.GONE);
            _exoPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs PlaybackHolder.downloadService. It shows one of four button states, checked in this
     * order: pending, not downloaded, error, downloaded. A null show or season returns before any
     * view changes, and a season with no code is shown as downloaded. The spinner is turned on
     * here but not turned off.
     */
    public void setSeason(ContentItem show, ContentItem season) {

        if (show == null)
            return;

        if (season == null)
            return;

        LogHelper.logInfo(LogHelper.buildMessage("setSeason "), season.name, "VideoPlayerFragment");

        _spinner.setVisibility(View.VISIBLE);

        CharSequence title = Html.fromHtml(season.name);
        _thumbnailTitle.setText(title.toString());

        String code = season.code;

        if (code != null) {

            // A season that has an entry in seasonCounts is reported as pending before the folder
            // or completeness checks, so a download in progress is not shown as an error.
            if (PlaybackHolder.downloadService.seasonCounts.containsKey(code)) {
                _downloadedButton.setVisibility(View.GONE);
                _notDownloadedButton.setVisibility(View.GONE);
                _downloadPendingButton.setVisibility(View.VISIBLE);
                _downloadErrorButton.setVisibility(View.GONE);
                return;
            }

            if (!PlaybackHolder.downloadService.seasonDirExists(season.name, show.name)) {
                showNotDownloadedButton();
                return;
            }

            if (!PlaybackHolder.downloadService.isDownloadComplete(season.name, show.name)) {
                // Guards against unbound views, as the two button helpers do.
                if (_downloadedButton == null)
                    return;

                _downloadedButton.setVisibility(View.GONE);
                _notDownloadedButton.setVisibility(View.GONE);
                _downloadPendingButton.setVisibility(View.GONE);
                _downloadErrorButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        showDownloadedButton();
    }

    /**
     * Copies position, play state, total time and the current item from the service into the seek
     * bar and the text. It does nothing until setAudioTrack has set currentTrack.
     */
    public void refreshPlayback() {
        if (currentTrack == null)
            return;

        // check seekBar position, play status
        elapsedTime = PlaybackHolder.playbackService.getCurrentPosition();

        _seekbar.setProgress((int) (elapsedTime));

        // While playing, the loop is removed and posted again so that only one post is pending.
        // While paused past 2000 ms it stops; below that it keeps running.
        if (PlaybackHolder.playbackService.isPlaying()) {
            progressHandler.removeCallbacks(seekBarUpdater);
            progressHandler.postDelayed(seekBarUpdater, 100);
        } else {
            if (elapsedTime > 2000) {
                progressHandler.removeCallbacks(seekBarUpdater);
            }
        }

        // set total time
        if (PlaybackHolder.playbackService.isPlaying() && PlaybackHolder.playbackService.getDuration() > 0) {
            finalTime = PlaybackHolder.playbackService.getDuration();
        } else {
            // Expects "h:m:s" with three integer fields. For example, "01:02:03" gives 1000 *
            // (3600 + 120 + 3) = 3723000 ms. Fewer fields or non-numeric parts throw.
            if (currentTrack.duration != null) {

                String durationString = currentTrack.duration;
                String[] units = durationString.split(":"); // will break the string up into an array

                int hours = Integer.parseInt(units[0]); // first element
                int minutes = Integer.parseInt(units[1]); // second element
                int seconds = Integer.parseInt(units[2]); // third element

                finalTime = 1000 * (3600 * hours + 60 * minutes + seconds);
            }
        }

        // If neither source gives a value, the previous finalTime is kept.
        _seekbar.setMax((int) finalTime);

        // set track

        VideoItem playingTrack = PlaybackHolder.playbackService.videoItem;

        // If the service has no item, currentTrack becomes null, and later refreshes return early
        // until setAudioTrack runs again.
        if (playingTrack == null || playingTrack.id != currentTrack.id) {
            currentTrack = playingTrack;

            if (currentTrack != null && currentTrack.description != null) {
                CharSequence desc = Html.fromHtml(currentTrack.description);
                _thumbnailDesc.setText(desc.toString());
            }

        }
    }

    /**
     * Reposts itself every 100 ms. It ends only through removeCallbacks, a missing service, or a
     * negative position.
     */
    public Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            if (PlaybackHolder.playbackService == null)
                return;

            elapsedTime = PlaybackHolder.playbackService.getCurrentPosition();

            // Returns without reposting, so the loop stops here.
            if (elapsedTime < 0) { // definitely, there are no negative elapsed time
                Log.e("VideoPlayerFragment", "updateSeekBarTime timeElapsed < 0");
                return;
            }

            // During the first 2 seconds each tick also runs a full refresh, so the total time and
            // the current item are picked up once a new item starts.
            if (elapsedTime < 2000) {
                refreshPlayback();
            }

            _seekbar.setProgress((int) (elapsedTime));

            progressHandler.postDelayed(this, 100);
        }

    };

    // --- playback control ---
    public void play(View view) {
        Log.i("VideoPlayerFragment", "play");
        // After resuming, the loop is restarted with a single pending post.
        PlaybackHolder.playbackService.resumePlayer();

        elapsedTime = PlaybackHolder.playbackService.getCurrentPosition();
        _seekbar.setProgress((int) (elapsedTime));

        progressHandler.removeCallbacks(seekBarUpdater);
        progressHandler.postDelayed(seekBarUpdater, 100);
    }

    public void pause(View view) {
        Log.i("VideoPlayerFragment", "pause");
        PlaybackHolder.playbackService.pausePlayer();
    }

    public void forward(View view) {
        // Seeks only if the whole 15-second step fits. For example, at 50000 with finalTime 60000
        // the target is 65000, so nothing happens.
        if (elapsedTime + 15000 <= finalTime) {
            elapsedTime += 15000;
            PlaybackHolder.playbackService.seekTo((int) elapsedTime);
        }
    }

    public void backward(View view) {
        // Clamps at the start: from 9000 the target becomes 0, not -6000.
        if (elapsedTime - 15000 >= 0) {
            elapsedTime -= 15000;
        } else {
            elapsedTime = 0;
        }
        PlaybackHolder.playbackService.seekTo((int) elapsedTime);
    }

    /**
     * Moves the PlayerView into the dialog, swaps the fullscreen icons, shows the top control bar,
     * and requests landscape.
     */
    public void enterFullscreen() {
        // blocked for a while after leaving fullscreen so that a double tap is ignored
        if (fullscreenPending)
            return;

        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);

        // A view can have only one parent, so it is detached from its current parent before being
        // added to the dialog.
        fullscreenDialog.addContentView(_exoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _exoFullscreenButton.setVisibility(View.VISIBLE);
        _exoFullscreenExitIcon.setVisibility(View.VISIBLE);
        _exoFullscreenIcon.setVisibility(View.GONE);

        _exoTopControlbar.setVisibility(View.VISIBLE);

        fullscreen = true;

        fullscreenDialog.show();

        // if not in landscape, enter landscape
        int o = getActivity().getRequestedOrientation();
        // An existing reverse-landscape request is kept, so the screen is not flipped.
        if (o != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reverses enterFullscreen, forces portrait, then starts the block that ignores fullscreen
     * requests for 5 seconds.
     */
    public void exitFullscreen() {
        // remove exoplayer from dialog back to the main media frame
        ((ViewGroup) _exoPlayerView.getParent()).removeView(_exoPlayerView);
        // Added without explicit layout params, so the frame's defaults apply.
        _mainMediaFrame.addView(_exoPlayerView);

        fullscreen = false;
        fullscreenDialog.dismiss();

        _exoFullscreenButton.setVisibility(View.VISIBLE);
        _exoFullscreenIcon.setVisibility(View.VISIBLE);
        _exoFullscreenExitIcon.setVisibility(View.GONE);
        _exoTopControlbar.setVisibility(View.GONE);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set fullScreenPending
        fullscreenPending = true;

        // restart the timer that lifts the fullscreen block
        fullscreenHandler.removeCallbacks(fullscreenResetTask);
        // Removing the pending post first means each exit restarts the full 5000 ms, and only one
        // reset is queued.
        fullscreenHandler.postDelayed(fullscreenResetTask, 5000);
    }

    public void showDownloadedButton() {
        // Returns quietly when the views are unbound.
        if (_downloadedButton == null)
            return;

        _downloadedButton.setVisibility(View.VISIBLE);
        _notDownloadedButton.setVisibility(View.GONE);
        _downloadPendingButton.setVisibility(View.GONE);
        _downloadErrorButton.setVisibility(View.GONE);
    }

    /**
     * Has no null guards, so it needs bound views.
     */
    public void setActive() {
        Log.i("VideoPlayerFragment", "setActive");
        playerActive = true;
        _spinner.setVisibility(View.GONE);
        _seekbar.setVisibility(View.VISIBLE);
        _controlbar.setVisibility(View.VISIBLE);
        _exoPlayerView.setVisibility(View.VISIBLE);
    }

    public void showNotDownloadedButton() {
        if (_downloadedButton == null)
            return;

        _downloadedButton.setVisibility(View.GONE);
        _notDownloadedButton.setVisibility(View.VISIBLE);
        _downloadPendingButton.setVisibility(View.GONE);
        _downloadErrorButton.setVisibility(View.GONE);
    }
}
