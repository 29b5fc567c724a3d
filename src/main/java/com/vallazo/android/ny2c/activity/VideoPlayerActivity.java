/*
 * Plays one video full screen in a VideoViewCustom, with a top bar holding the title, a close
 * button and an info button. onCreate reads the "video" and "gallery" extras. When the video URL
 * is empty it shows an error dialog and stops; otherwise it wires the completion, error and
 * prepared listeners before handing the URL to the view. Playback starts in the prepared listener,
 * which also attaches the MediaController and sends a "Play" analytics event, while completion
 * sends "Ended" and closes the screen. Position and play state are written to the saved instance
 * state and restored after recreation.
 */
package com.vallazo.android.ny2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.art.AnalyticsHelper;
import app.listeners.HideTopBarRunnable;
import app.listeners.TopBarAnimationListener;
import app.listeners.VideoCloseListener;
import app.model.ContentItem;
import app.model.VideoItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.view.VideoViewCustom;

public class VideoPlayerActivity extends Activity {

    public String TAG = "VideoPlayerActivity";
    /**
     * Set only after the URL check passes, so it stays null on the error path.
     */
    public VideoItem video = null;
    /**
     * videoId and titleWithId are passed with each analytics event sent from this activity.
     */
    public String videoId = null;
    public String titleWithId = null;

    @BindView(R.id.video_view)
    public VideoViewCustom mVideoView;
    @BindView(R.id.backButton)
    public ImageView _closeButton;
    @BindView(R.id.videoInfoButton)
    public ImageView _videoInfoButton;
    @BindView(R.id.videoTitle)
    public TextView _videoTitle;
    @BindView(R.id.topControlBar)
    public LinearLayout _topControlBar;

    /**
     * White from resources, used to tint the close and info icons.
     */
    public int whiteColor;
    public ProgressBar progressSpinner;
    /**
     * Created with the activity, so it posts to the main thread; used for the delayed top bar
     * task.
     */
    public Handler handler = new Handler();
    public MediaController mediaController;


    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        ButterKnife.bind(this);

        whiteColor = getResources().getColor(R.color.white);
        // SRC_ATOP recolors the drawable's opaque pixels white and keeps its transparency, so the
        // icon shape stays intact.
        _closeButton.getDrawable().setColorFilter(new PorterDuffColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP));
        _videoInfoButton.getDrawable().setColorFilter(new PorterDuffColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP));

        _closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Close clicked");
                finish();
            }
        });

        VideoItem selectedVideo = (VideoItem) getIntent().getExtras().getParcelable("video");
        final ContentItem selectedGallery = (ContentItem) getIntent().getExtras().getParcelable("gallery");

        // The title may hold HTML, and only its plain text is shown. For a title "Intro" with id
        // 7, titleWithId becomes "Intro (7)" and videoId becomes "7".
        String displayname = Html.fromHtml(selectedVideo.title).toString();
        titleWithId = displayname + " (" + selectedVideo.id + ")";

        videoId = new Long(selectedVideo.id).toString();

        // An empty or null URL ends setup here after the dialog is shown. In that case no
        // listeners are set and the view never gets a URI.
        if (getIntent() == null || getIntent().getExtras() == null || TextUtils.isEmpty(selectedVideo.url)) {
            showErrorDialog();
            return;
        }

        _videoTitle.setText(displayname);
        video = selectedVideo;


        // The spinner is looked up directly and may be null, which the prepared listener checks
        // before hiding it.
        progressSpinner = (ProgressBar) findViewById(R.id.progress_spinner);
        // The listeners are set before setVideoURI, so both preparation and early errors reach
        // them.
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnPreparedListener(preparedListener);
        // The window starts full screen; onConfigurationChanged later switches this with
        // orientation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mVideoView == null) {
            throw new IllegalArgumentException(
                    "Layout must contain a video view with ID video_view");
        }

        Uri uri = Uri.parse(selectedVideo.url);

        mVideoView.setVideoURI(uri);

        // Both animations are the platform fade in and fade out. They are handed to the play/pause
        // listener and to the delayed top bar task.
        Animation slideUpOnShow = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation slideDownOnHide = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        mVideoView.setPlayPauseListener(new TopBarAnimationListener(this, slideUpOnShow, slideDownOnHide));

        // Runs HideTopBarRunnable with the fade-out animation 7000 ms, that is seven seconds,
        // after creation.
        handler.postDelayed(
                new HideTopBarRunnable(this, slideDownOnHide), 7000);

        // The controller is shown now and given the view as its player. It is attached to the view
        // as its controller only once the video is prepared.
        mediaController = new MediaController(this);
        mediaController.setEnabled(true);
        mediaController.show();
        mediaController.setMediaPlayer(mVideoView);

        // The info button closes the player and opens the details screen with the same two extras.
        // finish only marks the activity to close, so the following startActivity still runs.
        _videoInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "info clicked");
                finish();
                Intent myIntent = new Intent(VideoPlayerActivity.this, VideoInfoActivity.class);
                myIntent.putExtra("gallery", selectedGallery);
                myIntent.putExtra("video",selectedVideo);
                VideoPlayerActivity.this.startActivity(myIntent);
            }
        });

    }

    /**
     * Builds a dialog whose only button uses VideoCloseListener. With setCancelable(false), the
     * back key does not dismiss it, so that button is the way out.
     */
    public void showErrorDialog() {
        final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
        errorDialogBuilder.setMessage(getResources()
                .getString(R.string.default_video_error))
                .setTitle(getResources().getString(R.string.default_video_error_title));

        errorDialogBuilder.setNegativeButton(getResources().getString(R.string.default_negative_button),
                new VideoCloseListener(this));
        errorDialogBuilder.setCancelable(false);
        errorDialogBuilder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * On completion the video rewinds to the start, pauses if still playing, shows the controller,
     * sends an "Ended" event and closes the activity.
     */
    public MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(TAG, "onCompletion");
                    mVideoView.seekTo(0);
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    if (!mediaController.isShowing()) {
                        mediaController.show();
                    }
                    AnalyticsHelper.trackEvent(VideoPlayerActivity.this, "Ended", titleWithId, videoId);
                    finish();
                }
            };

    /**
     * stopPlayback may throw IllegalStateException in some player states; it is caught and logged
     * so the dialog is still shown. Returning true marks the error as handled, so MediaPlayer does
     * not also call the completion listener.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                mVideoView.stopPlayback();
            } catch(IllegalStateException e) {
                Log.e(TAG, e.getStackTrace().toString());
            }
            showErrorDialog();
            return true;
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Guards the start call below against a null player.
            if (mediaPlayer == null) {
                return;
            }

            Log.i(TAG, "onStart");

            // "Play" is sent once per preparation, just before playback starts.
            AnalyticsHelper.trackEvent(VideoPlayerActivity.this, "Play", titleWithId, videoId);

            mediaPlayer.start();
            if (progressSpinner != null) {
                progressSpinner.setVisibility(View.GONE);
            }

            // The controller is attached only now, so its controls act on a prepared player.
            mVideoView.setMediaController(mediaController);
        }
    };

    /**
     * Removing the listeners keeps late player callbacks from running against the destroyed
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.setOnCompletionListener(null);
        mVideoView.setOnErrorListener(null);
        mVideoView.setOnPreparedListener(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mVideoView != null) {
            // Restores only when the saved state says the video was playing; a missing key reads
            // as false and the position defaults to 0. A video saved while playing at 42000 ms
            // resumes from 42000 ms.
            if (savedInstanceState != null && savedInstanceState.getBoolean("is_playing", false)) {
                int seekTo = savedInstanceState.getInt("current_position", 0);
                mVideoView.seekTo(seekTo);
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the position is still 0, so a later restore finds is_playing
        // false and leaves the video alone. Pausing here stops playback while the activity goes to
        // the background or is recreated.
        if (mVideoView != null && mVideoView.getCurrentPosition() != 0) {
            outState.putInt("current_position", mVideoView.getCurrentPosition());
            outState.putBoolean("is_playing", mVideoView.isPlaying());
            mVideoView.pause();
        }
    }
}
