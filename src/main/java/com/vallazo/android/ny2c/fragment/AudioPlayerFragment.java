/*
 * Shows the current audio track's art, title, description, download status, elapsed time and
 * duration, and drives PlaybackHolder.playbackService through a seek bar and transport buttons. A
 * Handler loop polls the service every 100 ms to move the seek bar and elapsed label. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, reacts to state strings by
 * swapping play and pause buttons and calling refreshPlayback. setAudioTrack and setSeason expect
 * the views to be bound, so they must run after onCreateView. timeElapsed and duration are shared
 * by the poll loop, the seek listener and the skip buttons, so a stale value in one affects all of
 * them.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

import app.art.AlbumArtCache;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.ContentItem;
import app.model.VideoItem;
import playback.PlaybackHolder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

/**
 * Player screen for the current audio track. Positions and lengths are in milliseconds, read from
 * PlaybackHolder.playbackService. The bound view fields are null whenever the binding has been
 * released.
 */
public class AudioPlayerFragment extends Fragment {

    private static final String TAG = "AudioPlayerFragment";

    /**
     * Track shown on screen. refreshPlayback replaces it with the service's current item, so it
     * can become null, after which refreshPlayback returns at once.
     */
    public VideoItem audioTrack = null;
    /**
     * Set by setSeason from the download service when the season has a code and no pending count,
     * and only then.
     */
    public boolean isDownloaded = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While set, the receiver ignores
     * broadcasts and onProgressChanged does not seek, so only the final drag position is sent to
     * the service.
     */
    public boolean isSeeking = false;
    public double timeElapsed = 0;
    public double duration = 0;
    public Handler handler = new Handler();
    /**
     * Read by setAudioTrack to decide whether the seek bar and control bar are shown; only
     * setActive sets it.
     */
    public Boolean isActive = false;
    /**
     * Created once by the first setAudioTrack call and reused on later calls.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = null;
    public FragmentActivity activity;

    public Unbinder unbinder;

    @BindView(R.id.audioImage) public ImageView _imagethumb;
    @BindView(R.id.audioName) public TextView _thumbnailTitle;
    @BindView(R.id.audioDuration) public TextView _durationText;
    @BindView(R.id.audioElapsed) public TextView _timeElapsedText;
    @BindView(R.id.audioDesc) public TextView _thumbnailDesc;
    @BindView(R.id.seekBar) public SeekBar _seekbar;
    @BindView(R.id.audioControlbar) public LinearLayout _controlbar;
    @BindView(R.id.media_pause) public ImageButton _pauseButton;
    @BindView(R.id.media_play) public ImageButton _playButton;
    @BindView(R.id.audioOnlyButton) public LinearLayout _audioOnlyButton;
    @BindView(R.id.downloadedButton) public LinearLayout _downloadedButton;
    @BindView(R.id.notDownloadedButton) public LinearLayout _notDownloadedButton;
    @BindView(R.id.downloadPendingButton) public LinearLayout _downloadPendingButton;
    @BindView(R.id.downloadErrorButton) public LinearLayout _downloadErrorButton;
    @BindView(R.id.subscribeButton) public LinearLayout _subscribeButton;
    @BindView(R.id.activateSubscriptionButton) public LinearLayout _activateSubscriptionButton;
    @BindView(R.id.comingSoonButton) public LinearLayout _comingSoonButton;
    @BindView(R.id.spinner) public ProgressBar _spinner;
    @BindView(R.id.forwardImage) public ImageButton _forwardButton;
    @BindView(R.id.backwardImage) public ImageButton _backwardButton;

    /**
     * Polling loop that runs every 100 ms and reposts itself at the end. The loop stops when it
     * returns early. It is also cancelled in onDestroyView(), when the seek bar is touched, and by
     * refreshPlayback while paused past 2 s.
     */
    public Runnable updateSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            if(PlaybackHolder.playbackService == null) {
                return;
            }
            // Each tick re-reads the position, so forward and backward skip from the value of the
            // last tick rather than a live position.
            timeElapsed = PlaybackHolder.playbackService.getCurrentPosition();

            if(timeElapsed < 0) {
                Log.e(TAG, "updateSeekBarTime timeElapsed < 0");
                return;
            }

            // During the first 2 s of a track each tick also runs refreshPlayback, which picks up
            // the duration and a track change reported by the service.
            if(timeElapsed < 2000) {
                refreshPlayback();
            }

            _seekbar.setProgress((int) timeElapsed);
            // The duration label is filled here only while it still reads "00:00" and the service
            // is playing with a positive duration; once set, later ticks skip this block.
            if(_durationText.getText().equals("00:00")) {
                Log.i(TAG, "updateSeekBarTime no duration");
                if (PlaybackHolder.playbackService.isPlaying() && PlaybackHolder.playbackService.getDuration() > 0) {
                    duration = PlaybackHolder.playbackService.getDuration();
                    // Minutes are not capped at 60: 125000 ms gives 2 min and 125 - 120 = 5 s,
                    // shown as "02:05", and 3723000 ms shows as "62:03".
                    _durationText.setText(String.format("%02d:%02d"
                            , TimeUnit.MILLISECONDS.toMinutes((long) duration)
                            , TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    ));
                    _seekbar.setMax((int) duration);
                }
            }

            _timeElapsedText.setText(String.format("%02d:%02d"
                    , TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed)
                    , TimeUnit.MILLISECONDS.toSeconds((long) timeElapsed) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeElapsed))
            ));
            // Reposting at the end keeps the loop running; each early return above stops it until
            // something posts it again.
            handler.postDelayed(this, 100);
        }
    };

    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped while the fragment is hidden or detached from view, so the
            // button state there can lag until onResume runs.
            if(!isVisible() || intent == null) {
                return;
            }
            if(isSeeking) {
                Log.i(TAG, "onReceive Broadcastevent while seeking, return");
                return;
            }
            Log.i(TAG, "onReceive Broadcastevent");
            // Rebinds the views to the current root view before touching them and replaces the
            // stored unbinder.
            unbinder = ButterKnife.bind(AudioPlayerFragment.this, getView());
            refreshPlayback();
            // The state string selects which buttons to show; "completed" only logs, and any other
            // value changes no buttons after refreshPlayback.
            String state = intent.getStringExtra("x_japan");

            // handle message
            if ("completed".equals(state)) {
                Log.i(TAG, "onReceive Broadcastevent completed");

            } else if ("paused".equals(state)) {
                Log.i(TAG, "onReceive Broadcastevent paused");
                // When paused, only the play button is shown and the 15 s skip buttons are hidden.
                _pauseButton.setVisibility(View.GONE);
                _playButton.setVisibility(View.VISIBLE);
                _forwardButton.setVisibility(View.GONE);
                _backwardButton.setVisibility(View.GONE);

            } else if ("playing".equals(state)) {
                // When the playback starts/resumes
                Log.i(TAG, "onReceive Broadcastevent playing");
                _pauseButton.setVisibility(View.VISIBLE);
                _playButton.setVisibility(View.GONE);
                _forwardButton.setVisibility(View.VISIBLE);
                _backwardButton.setVisibility(View.VISIBLE);

            } else if ("resumed".equals(state)) {
                // When the playback starts/resumes
                Log.i(TAG, "onReceive Broadcastevent resume");
                _pauseButton.setVisibility(View.VISIBLE);
                _playButton.setVisibility(View.GONE);
                _forwardButton.setVisibility(View.VISIBLE);
                _backwardButton.setVisibility(View.VISIBLE);

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_audioplayer, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The spinner stays up until setAudioTrack or setActive hides it.
        _spinner.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Rebinds to the current view, since onDestroyView may have cleared the fields.
        unbinder = ButterKnife.bind(this, getView());
        // Without a started playback there is nothing to show, so the buttons keep their previous
        // visibility.
        if(PlaybackHolder.playbackStarted) {
            refreshPlayback();
            // The service's state field, not a broadcast, decides the button state here, because
            // broadcasts sent while the fragment was hidden were ignored.
            if (PlaybackHolder.playbackService.mCurrentState == PlayAudioService.STATE_PLAYING) {
                _pauseButton.setVisibility(View.VISIBLE);
                _playButton.setVisibility(View.GONE);
            } else {
                _pauseButton.setVisibility(View.GONE);
                _playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Uses the activity captured just above, the same one onDestroy later passes to
        // unregister, so the two calls match.
        LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound view fields; removing the poll callbacks stops the runnable from
        // dereferencing them afterwards.
        unbinder.unbind();
        handler.removeCallbacks(updateSeekBarRunnable);
    }

    /**
     * Needs a bound view and a non-null PlaybackHolder.playbackService. Resets the display for the new
     * track, starts polling, and installs the seek listener once.
     */
    public void setAudioTrack(VideoItem videoItem) {
        Log.i(TAG, "setAudioTrack");
        audioTrack = videoItem;

        // The null check covers the HTML description only when present; an absent description
        // clears the text.
        if(audioTrack.description != null && _thumbnailDesc != null) {
            String description = Html.fromHtml(audioTrack.description).toString();
            _thumbnailDesc.setText(description);
        } else {
            _thumbnailDesc.setText("");
        }

        Boolean isAudioOnly = false;
        // A track counts as audio-only when it is marked favorite and its label contains "-VIDEO";
        // for example, label "Ep1-VIDEO" with favorite set shows the audio-only button.
        if(audioTrack != null && audioTrack.favorite
                && audioTrack.label.indexOf("-VIDEO") > -1
        ){
            isAudioOnly = true;
        }

        if(isAudioOnly) {
            _audioOnlyButton.setVisibility(View.VISIBLE);
        } else {
            _audioOnlyButton.setVisibility(View.GONE);
        }
        // Duration is reset for the new track and filled in later by refreshPlayback or the poll
        // loop once the service reports it.
        duration = 0;
        Log.i(TAG, "setAudioTrack finalTime " + duration);
        _timeElapsedText.setText("00:00");
        _seekbar.setClickable(false);
        timeElapsed = PlaybackHolder.playbackService.getCurrentPosition();
        _seekbar.setProgress((int) timeElapsed);
        // Starts the poll loop 100 ms after the track is set.
        handler.postDelayed(updateSeekBarRunnable, 100);


        if (seekBarListener == null) {
            // Create seekbar listener
            seekBarListener = new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(isSeeking) {
                        return;
                    }
                    if (PlaybackHolder.playbackService != null && fromUser) {
                        // User changes outside 0..duration are ignored, so while duration is still
                        // 0 any tap past the start does nothing.
                        if (progress < 0 || progress > duration) {
                            return;
                        }
                        PlaybackHolder.playbackService.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Pause timer when touching the seekbar
                    isSeeking = true;
                    handler.removeCallbacks(updateSeekBarRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Resume timer when user let go seekbar
                    Log.i(TAG, "onStopTrackingTouch");
                    isSeeking = false;
                    // Removes any pending tick before seeking to the released position and
                    // restarting the loop, so only one tick is queued.
                    handler.removeCallbacks(updateSeekBarRunnable);
                    int value = seekBar.getProgress();
                    PlaybackHolder.playbackService.seekTo(value);
                    handler.postDelayed(updateSeekBarRunnable, 100);
                }
            };
            _seekbar.setOnSeekBarChangeListener(seekBarListener);
        }
        _spinner.setVisibility(View.GONE);
        _thumbnailTitle.setVisibility(View.VISIBLE);
        // Controls appear only once setActive has run; until then only the title and art show.
        if(isActive) {
            _seekbar.setVisibility(View.VISIBLE);
            _controlbar.setVisibility(View.VISIBLE);
        } else {
            _seekbar.setVisibility(View.GONE);
            _controlbar.setVisibility(View.GONE);
        }
    }

    /**
     * The album-art callback of setSeason. ThumbnailSetter reaches the fragment through it.
     */
    public abstract class ThumbnailLoader extends AlbumArtCache.AlbumArtCallback {
        /**
         * Gives the anonymous callback in setSeason a fixed reference to this fragment to pass on
         * to ThumbnailSetter.
         */
        public final AudioPlayerFragment fragment = AudioPlayerFragment.this;
    }

    /**
     * Fills the title, download status and poster for a season; a null series or season leaves the
     * view unchanged and the spinner as it was.
     */
    public void setSeason(ContentItem series, ContentItem season) {
        if(null == series) {
            return;
        }
        if(null == season) {
            return;
        }
        Log.i(TAG, "setSeason " + season.name);
        _spinner.setVisibility(View.VISIBLE);
        String video_title = Html.fromHtml(season.name).toString();
        _thumbnailTitle.setText(video_title);

        // Status order: a season code present in seasonCounts shows pending; otherwise a missing
        // directory shows not downloaded, an existing but incomplete one shows the error view, and
        // a complete one shows downloaded. A season without a code is treated as downloaded.
        if(season.code != null) {
            if(PlaybackHolder.downloadService.seasonCounts.containsKey(season.code)) {
                _downloadedButton.setVisibility(View.GONE);
                _notDownloadedButton.setVisibility(View.GONE);
                _downloadPendingButton.setVisibility(View.VISIBLE);
                _downloadErrorButton.setVisibility(View.GONE);
            } else {
                isDownloaded = PlaybackHolder.downloadService.seasonDirExists(season.name, series.name);
                if (!isDownloaded) {
                    showNotDownloaded();
                } else if (!PlaybackHolder.downloadService.isDownloadComplete(season.name, series.name)) {
                    if(_downloadedButton != null) {
                        _downloadedButton.setVisibility(View.GONE);
                        _notDownloadedButton.setVisibility(View.GONE);
                        _downloadPendingButton.setVisibility(View.GONE);
                        _downloadErrorButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    showDownloaded();
                }
            }
        } else {
            showDownloaded();
        }

        if(series.poster != null) {
            String imageURL = Html.fromHtml(series.poster).toString();
            // The cache is looked up by the decoded poster URL, so a hit avoids any fetch.
            Bitmap art = AlbumArtCache.INSTANCE.getBitmap(imageURL);
            if (art == null) {
                Log.i(TAG,"setSeason art is null");
                // The poster is stored under the app's private files using the URL's last path
                // segment, so ".../posters/show.jpg" becomes "show.jpg".
                String result = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
                File posterDestination = getActivity().getFileStreamPath(result);
                AlbumArtCache.INSTANCE.fetch(imageURL, posterDestination.getAbsolutePath(), new ThumbnailLoader() {
                    @Override
                    public void onError(IllegalArgumentException e) {
                        Log.e(TAG,"setSeason onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        Log.i(TAG,"setSeason onFetched");
                        // The callback can arrive after the fragment has left its activity; then
                        // the image is dropped.
                        if(getActivity() == null) {
                            return;
                        }
                        // Only apply the image if it is the one that was requested
                        if (url.equals(imageURL)) {
                            // The URL check ensures only the requested image is applied, and
                            // runOnUiThread moves the view update onto the UI thread.
                            getActivity().runOnUiThread(new ThumbnailSetter(this, bitmap));
                        }
                    }
                });
            } else {
                Log.i(TAG,"setSeason art is not null");
                _imagethumb.setImageBitmap(art);
            }
        } else {
            Log.i(TAG, "setSeason offline mode, lookup image for series " + series.name);
            // Without a poster URL the image comes from the download service's stored poster file,
            // if any.
            File posterFile = PlaybackHolder.downloadService.findPosterFile(series.name);
            if(posterFile != null) {
                FileInputStream fis = null;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Decodes at full ARGB_8888 colour depth.
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    fis = new FileInputStream(posterFile);
                    Bitmap bm = BitmapFactory.decodeStream(fis, null, bmOptions);
                    // The decoded image is cached under the series name rather than a URL, and
                    // also handed to the service as its album art.
                    AlbumArtCache.INSTANCE.put(series.name, bm);
                    _imagethumb.setImageBitmap(bm);
                    PlaybackHolder.playbackService.albumArt = bm;
                } catch (FileNotFoundException ex) {
                    Log.e(TAG, "Unable to find poster for series " + series.name);
                }
            } else {
                Log.i(TAG, "unable to locate posterFile for " + series.name);
            }
        }

        _imagethumb.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the position from the service, sets the poll loop's state, recomputes duration, and
     * follows track changes made by the service; returns at once when no track is set.
     */
    public void refreshPlayback() {
        if(audioTrack == null) {
            return;
        }
        timeElapsed = PlaybackHolder.playbackService.getCurrentPosition();
        _seekbar.setProgress((int) timeElapsed);
        // While playing, the loop is removed then reposted so exactly one tick is pending; while
        // paused past 2 s it is stopped; paused under 2 s it is left as is.
        if(PlaybackHolder.playbackService.isPlaying()) {
            handler.removeCallbacks(updateSeekBarRunnable);
            handler.postDelayed(updateSeekBarRunnable, 100);
        } else if(timeElapsed > 2000){
            handler.removeCallbacks(updateSeekBarRunnable);
        }
        // The service's duration wins while playing; otherwise the track's own "H:M:S" string is
        // used.
        if(PlaybackHolder.playbackService.isPlaying() && PlaybackHolder.playbackService.getDuration() > 0) {
            duration = PlaybackHolder.playbackService.getDuration();
        } else if(audioTrack.duration != null){
            String start_time = audioTrack.duration;
            String[] tokens = start_time.split(":");
            // For "01:02:03" this gives 3600 + 120 + 3 = 3723 s, which becomes 3723000 ms.
            int trackSecs = (Integer.parseInt(tokens[0]) * 3600) + (Integer.parseInt(tokens[1]) * 60) + Integer.parseInt(tokens[2]);
            int trackMs = trackSecs * 1000;
            duration = trackMs;
        }
        _durationText.setText(String.format("%02d:%02d"
                , TimeUnit.MILLISECONDS.toMinutes((long) duration)
                , TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
        ));
        _seekbar.setMax((int) duration);

        // follow the track the service is currently playing
        VideoItem currentSong = PlaybackHolder.playbackService.videoItem;
        // A null or different item from the service replaces the shown track; the description is
        // updated only when the new item has one.
        if (currentSong == null || currentSong.id != audioTrack.id) {
            audioTrack = currentSong;
            if (audioTrack != null && audioTrack.description != null) {
                String description = Html.fromHtml(audioTrack.description).toString();
                _thumbnailDesc.setText(description);
            }
        }
    }

    /**
     * Shows only the downloaded view of the four status views; a null field means the views are
     * unbound, so nothing changes.
     */
    public void showDownloaded() {
        if(_downloadedButton == null)
            return;
        _downloadedButton.setVisibility(View.VISIBLE);
        _notDownloadedButton.setVisibility(View.GONE);
        _downloadPendingButton.setVisibility(View.GONE);
        _downloadErrorButton.setVisibility(View.GONE);
    }

    public void showNotDownloaded() {
        if(_downloadedButton == null)
            return;
        _downloadedButton.setVisibility(View.GONE);
        _notDownloadedButton.setVisibility(View.VISIBLE);
        _downloadPendingButton.setVisibility(View.GONE);
        _downloadErrorButton.setVisibility(View.GONE);
    }

    /**
     * Marks the player active and shows its controls as if playing; the play button is made
     * INVISIBLE, which keeps its layout space, unlike the GONE used elsewhere.
     */
    public void setActive() {
        Log.i(TAG, "setActiveOveride");
        isActive = true;
        _spinner.setVisibility(View.GONE);
        _seekbar.setVisibility(View.VISIBLE);
        _controlbar.setVisibility(View.VISIBLE);
        _pauseButton.setVisibility(View.VISIBLE);
        _playButton.setVisibility(View.INVISIBLE);
    }

    public void backward(View v) {
        // Skips back 15 s from the last polled position, clamped at 0: at 10000 ms the seek goes
        // to 0.
        double tempTime = 15 * 1000;
        if (timeElapsed - tempTime >= 0) {
            timeElapsed = timeElapsed - tempTime;
        } else {
            timeElapsed = 0;
        }
        PlaybackHolder.playbackService.seekTo((int) timeElapsed);
    }

    public void forward(View v) {
        double tempTime = 15 * 1000;
        // A forward skip past the end is dropped rather than clamped: with duration 60000 ms and
        // 50000 ms elapsed, 65000 exceeds 60000 and no seek happens.
        if (timeElapsed + tempTime <= duration) {
            timeElapsed = timeElapsed + tempTime;
            PlaybackHolder.playbackService.seekTo((int) timeElapsed);
        }
    }

    /**
     * Only asks the service to pause; button visibility changes when a "paused" state reaches
     * playbackReceiver.
     */
    public void pause(View v) {
        Log.i(TAG, "pause");
        PlaybackHolder.playbackService.pausePlayer();
    }

    public void play(View v) {
        Log.i(TAG, "play");
        PlaybackHolder.playbackService.resumePlayer();
        // Reads the position right after resuming and restarts the loop, removing first so only
        // one tick is pending.
        timeElapsed = PlaybackHolder.playbackService.getCurrentPosition();
        _seekbar.setProgress((int) timeElapsed);
        handler.removeCallbacks(updateSeekBarRunnable);
        handler.postDelayed(updateSeekBarRunnable, 100);
    }
}
