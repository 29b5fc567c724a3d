/*
 * Video view that fills the whole display in landscape and, in portrait, takes a 16:9 box across
 * the short side. When a play/pause listener is set, it also drives the player activity's top bar
 * and analytics. The listener is cast to TopBarAnimationListener to reach the activity, its media
 * controller, its top bar and its handler. A touch shows the top bar while the media controls are
 * showing and hides it otherwise, and pause and start log Pause and Resume events.
 */
package com.vallazo.android.ny2c.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.vallazo.android.ny2c.activity.VideoPlayerActivity;

import app.art.AnalyticsHelper;
import app.listeners.FadeOutTopBarRunnable;
import app.listeners.TopBarAnimationListener;

public class VideoViewCustom extends VideoView {

    public interface PlayPauseListener {
    }

    public interface VideoSizeChangeListener {
        public void onPlay();
        public void onPause();
    }

    public PlayPauseListener playPauseListener;
    public Context context;
    /**
     * Physical display size in pixels, ordered so that shortSide is never larger than longSide,
     * whatever the orientation at construction.
     */
    public int shortSide;
    public int longSide;

    public VideoViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The context must be an Activity, or this cast throws.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        shortSide = realMetrics.widthPixels;
        longSide = realMetrics.heightPixels;
        // Swaps the sides when the view is built in landscape: a 2400x1080 display gives shortSide
        // 1080 and longSide 2400.
        if (shortSide > longSide) {
            shortSide = realMetrics.heightPixels;
            longSide = realMetrics.widthPixels;
        }
    }

    public void setVideoSizeChangeListener(VideoSizeChangeListener videoSizeChangeListener) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // The parent's measure specs are ignored, and the size depends only on the current
        // orientation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = longSide;
            height = shortSide;
        }  else {
            width = shortSide;
            // This is integer math: a shortSide of 1080 gives a height of 1080*9/16 = 607.
            height = width * 9 / 16;
        }
        setMeasuredDimension(width, height);
        // Fixes the surface buffer at the same size as the view.
        getHolder().setFixedSize(width , height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the touch first, and its result is returned unchanged.
        boolean r = super.onTouchEvent(event);
        if (this.playPauseListener != null) {
            TopBarAnimationListener listener = (TopBarAnimationListener) playPauseListener;
            Log.i("VideoPlayerActivity", "onTouch");
            // show the top bar together with the media controls, hide it otherwise
            if (listener.activity.mediaController.isShowing()) {
                System.out.println("Showing controls!");
                listener.activity._topControlBar.startAnimation(listener.fadeInAnimation);
                listener.activity._topControlBar.setVisibility(View.VISIBLE);
                // Queues a fade-out on the activity's handler to run after 7 seconds.
                listener.activity.handler.postDelayed(new FadeOutTopBarRunnable(listener), 7000);
            } else {
                System.out.println("Not Showing controls!");
                listener.activity._topControlBar.startAnimation(listener.fadeOutAnimation);
                listener.activity._topControlBar.setVisibility(View.INVISIBLE);
            }
        }
        return r;
    }
    @Override
    public final void pause() {
        super.pause();
        if (this.playPauseListener != null) {
            TopBarAnimationListener listener = (TopBarAnimationListener) playPauseListener;
            Log.i("VideoPlayerActivity", "onPause");
            VideoPlayerActivity activity = listener.activity;
            // Logs a Pause event with the activity's title and video id.
            AnalyticsHelper.trackEvent(activity, "Pause", activity.titleWithId, activity.videoId);
            listener.activity.mVideoView.getCurrentPosition();
        }

    }

    @Override
    public final void start() {
        super.start();
        if (this.playPauseListener != null) {
            TopBarAnimationListener listener = (TopBarAnimationListener) playPauseListener;
            Log.i("VideoPlayerActivity", "onResume");
            VideoPlayerActivity activity = listener.activity;
            AnalyticsHelper.trackEvent(activity, "Resume", activity.titleWithId, activity.videoId);
        }
    }
    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

}
