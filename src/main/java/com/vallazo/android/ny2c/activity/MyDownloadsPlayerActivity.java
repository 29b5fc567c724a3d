/*
 * Plays a season of downloaded episodes, or resumes the playlist the shared playback service
 * already holds. onCreate reads saved positions from playstates.json, builds a title-sorted track
 * list from the files in the season folder, starts the service at the first track with a saved
 * position, then shows the audio or video fragment through displayTracks. A handler task polls the
 * service position and writes it back into the saved positions, rescheduling itself every
 * updateIntervalMs while the current track has an entry. A music broadcast receiver restarts that
 * task on playback events, and the static PlaybackHolder fields carry playlist state across
 * launches.
 */
package com.vallazo.android.ny2c.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listeners.BaseActivity;
import app.model.ContentItem;
import app.model.UserProfile;
import app.model.VideoItem;
import app.model.WatchProgress;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.AudioListFragment;
import com.vallazo.android.ny2c.fragment.AudioPlayerFragment;
import com.vallazo.android.ny2c.fragment.PendingDownloadsFragment;
import com.vallazo.android.ny2c.fragment.VideoPlayerFragment;
import com.vallazo.android.ny2c.services.DownloadService;
import com.vallazo.android.ny2c.services.PlayAudioService;

import download.AbsolutePathFilter;

import playback.PlaybackHolder;
import util.LogHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.ColorUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MyDownloadsPlayerActivity extends BaseActivity {

    /**
     * Read once in onCreate from the subscription state; while false the playstate task returns at
     * once and never reschedules.
     */
    public Boolean enabled = false;
    /**
     * True between onResume and onPause; musicReceiver ignores events and the list position
     * refresh is skipped while it is false.
     */
    public Boolean isResumed = false;
    /**
     * Once displayTracks chooses audio this stays true until audioOnly toggles it; while true,
     * landscape does not go fullscreen and onDestroy leaves playback running.
     */
    public Boolean isAudioOnly = false;
    public static final int DEFAULT_VALUE = 0;

    public VideoItem currentTrack = null;
    public ContentItem galleryInfo = null;
    public ContentItem seasonInfo = null;
    public ArrayList<VideoItem> tracks = null;
    /**
     * The same list object is handed to audioListFragment.audioSegments, so position changes made
     * by the playstate task show up there without copying.
     */
    public ArrayList<WatchProgress> playStates = null;
    public UserProfile appSettings = null;

    /**
     * Created on the thread that builds the activity, so the posted playstate task runs on that
     * thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * Delay between position saves, 10 seconds.
     */
    public int updateIntervalMs = 10000;
    /**
     * Last whole second written; starting at -1 lets the first poll at a real position go through.
     */
    public int lastSeconds = -1;

    @BindView(R.id.toolbar)
    public Toolbar _toolbar;

    public AudioListFragment audioListFragment;
    public AudioPlayerFragment audioPlayerFragment;
    public VideoPlayerFragment videoPlayerFragment;
    public PendingDownloadsFragment pendingDownloadsFragment;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer);
        shareHidden = true;
        isResumed = true;
        // Must run before setupToolbar, which uses the bound _toolbar.
        ButterKnife.bind(this);
        String galleryCode = getIntent().getStringExtra("gallerycd");
        String seasonCode = getIntent().getStringExtra("seasoncd");

        audioListFragment = (AudioListFragment) getSupportFragmentManager().findFragmentById(R.id.audiolist_fragment);

        audioPlayerFragment = (AudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.audioplayer_fragment);

        videoPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.videoplayer_fragment);

        pendingDownloadsFragment = (PendingDownloadsFragment) getSupportFragmentManager().findFragmentById(R.id.pendingdownloads_fragment);
        // Only takes effect once the pending-downloads fragment has a view.
        updateDownloadBarHeight();

        enabled = KatapyChannelApplication.getInstance(getApplicationContext()).isSubscribed();
        appSettings = KatapyChannelApplication.getInstance(getApplicationContext()).user;

        // saved playback positions, empty when the file is missing or unreadable
        String playstatesJson = "";
        try {
            InputStream inputStream = getApplicationContext().openFileInput("playstates.json");
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder content = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, which is harmless for JSON.
                    content.append(line);
                }
                inputStream.close();
                playstatesJson = content.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("FileHelper", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("FileHelper", "Can not read file: " + e.toString());
        }
        ArrayList<WatchProgress> loadedStates = new ArrayList<>();
        try {
            // The empty string left by a missing file makes JSONArray throw, so loadedStates stays
            // empty; a bad entry stops the loop but keeps the entries parsed before it.
            JSONArray array = new JSONArray(playstatesJson);
            for (int i = 0; i < array.length(); i++) {
                loadedStates.add(WatchProgress.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playStates = loadedStates;
        // Both references point to the same list from here on.
        audioListFragment.audioSegments = loadedStates;

        // With no season extra, the activity resumes whatever the music service already holds.
        // PlaybackHolder.playbackStarted is only set once a playlist has been started below.
        if (seasonCode == null) {
            if (PlaybackHolder.playbackStarted) {
                galleryInfo = PlaybackHolder.playbackService.seriesInfo;
                seasonInfo = PlaybackHolder.playbackService.seasonInfo;
                tracks = PlaybackHolder.playbackService.playlist;
                // The service index picks the current track; displayTracks sets it again from the
                // same index.
                currentTrack = tracks.get(PlaybackHolder.playbackService.playlistIndex);
                displayTracks(tracks, PlaybackHolder.playbackService.playlistIndex);
            } else {
                Log.e("MyDownloadsPlayerAct", "unable to load data for audio player activity");
                goHome();
            }
        } else {
            galleryInfo = new ContentItem();
            galleryInfo.name = galleryCode;
            seasonInfo = new ContentItem();
            seasonInfo.name = seasonCode;
            ArrayList<VideoItem> localTracks = new ArrayList<>();
            // Without the music service nothing can play: the check below then closes the screen.
            if (null != PlaybackHolder.downloadService && null != PlaybackHolder.playbackService) {
                File check = PlaybackHolder.downloadService.getSeasonDir(seasonCode, galleryCode);
                // listFiles yields null when the folder is absent, and then the track list stays
                // empty.
                File[] downloadedEpisodes = check.exists() ? check.listFiles(new AbsolutePathFilter()) : null;
                ArrayList<String> trackTitles = new ArrayList<>();
                // Keyed by decoded title, so two files with the same title keep only the last path
                // and id, while the title is listed twice.
                HashMap tempPaths = new HashMap<String, String>();
                HashMap tempIds = new HashMap<String, Long>();
                if (null != downloadedEpisodes) {
                    for (File child : downloadedEpisodes) {
                        if (!child.isDirectory()) {
                            Log.i("MyDownloadsPlayerAct", LogHelper.startMessage("loadTracksFromLocal ").append(child.getName()).toString());
                            // file names are "<id>-AUDIO-<title>.<ext>" or "<id>-VIDEO-<title>.<ext>", with "/" stored as "@@"
                            String filename = child.getName();
                            // Example: "12-AUDIO-Part@@One.mp3" becomes "12-AUDIO-Part/One.mp3",
                            // loses its extension, gives id "12", then "AUDIO-Part/One" and
                            // finally the title "Part/One".
                            filename = filename.replaceAll("@@", "/");
                            filename = filename.substring(0, filename.lastIndexOf("."));
                            String epIdStr = filename.substring(0, filename.indexOf("-"));
                            filename = filename.substring((filename.indexOf("-") + 1), filename.length());
                            filename = filename.replaceFirst("AUDIO-", "");
                            filename = filename.replaceFirst("VIDEO-", "");
                            trackTitles.add(filename);
                            tempPaths.put(filename, child.getAbsolutePath());
                            tempIds.put(filename, new Long(epIdStr));
                        }
                    }
                    // Tracks are ordered by title under an English collator, not by id or file
                    // date.
                    Collections.sort(trackTitles, Collator.getInstance(new Locale("en")));
                    for (String file : trackTitles) {
                        VideoItem video = new VideoItem();
                        video.id = (Long) tempIds.get(file);
                        video.title = file;
                        video.seasonName = seasonCode;
                        video.seriesName = galleryCode;
                        video.favorite = true;
                        // The label keeps the absolute path, which still contains "-VIDEO" for
                        // video files; displayTracks tests for that text.
                        video.label = (String)(tempPaths.get(file));
                        localTracks.add(video);
                    }
                }
                tracks = localTracks;

                // start with the first track that has a saved playstate
                int songIndex = 0;
                Log.i("MyDownloadsPlayerAct", "getNextTrackIndex");
                ArrayList<WatchProgress> watchProgresses = playStates;
                if (null != watchProgresses) {
                    // Saved entries are scanned in their saved order and the first whose id
                    // matches any local track wins. Example: tracks sorted as ids [7, 3, 9] with
                    // saved ids [5, 9, 3] give 5 (no match), then 9, so songIndex counts 7 and 3
                    // and ends at 2. An id of 0 counts as no match.
                    long playstateId = 0;
                    for (WatchProgress watchProgress : watchProgresses) {
                        Log.i("MyDownloadsPlayerAct", LogHelper.startMessage("getNextTrackIndex check playstate ").append(watchProgress.getId()).toString());
                        for (VideoItem current : localTracks) {
                            Log.i("MyDownloadsPlayerAct", LogHelper.startMessage("getNextTrackIndex check track ").append(current.id).toString());
                            if (watchProgress.getId() == current.id) {
                                Log.i("MyDownloadsPlayerAct", "getNextTrackIndex found match");
                                playstateId = watchProgress.getId();
                                break;
                            }
                        }
                        if (playstateId > 0) {
                            break;
                        }
                    }
                    if (playstateId != 0) {
                        for (VideoItem current : localTracks) {
                            if (current.id == playstateId) {
                                break;
                            } else {
                                songIndex++;
                            }
                        }
                    }
                }

                Log.i("MyDownloadsPlayerAct", "next track index is " + songIndex);
                // With no downloaded files there is nothing to play, and the screen closes.
                if (localTracks.isEmpty()) {
                    finish();
                    return;
                }
                // The empty check above keeps songIndex in range: it is 0 or the index of a
                // matched track.
                currentTrack = localTracks.get(songIndex);
                Log.i("MyDownloadsPlayerAct", "setupTracksInMusicService, songIndex " + songIndex);
                PlaybackHolder.playbackService.setPlaylist(localTracks);
                PlaybackHolder.playbackService.setCurrentIndex(songIndex);
                currentTrack = localTracks.get(songIndex);
                // Saved positions are seconds; a track with no entry gives -1 * 1000 = -1000.
                int seekPosition = getTrackPosition(currentTrack.id) * 1000;
                Log.i("MyDownloadsPlayerAct", "setupTracksInMusicService, before play");
                PlaybackHolder.playbackService.playSong(seekPosition);
                Log.i("MyDownloadsPlayerAct", "setupTracksInMusicService, after play");
                // A later launch without a season extra reads the service's playlist because of
                // this flag.
                PlaybackHolder.playbackStarted = true;
                displayTracks(localTracks, songIndex);
            }
            PlayAudioService playbackService = PlaybackHolder.playbackService;
            if (playbackService == null) {
                Log.e("MyDownloadsPlayerAct", "musicService is not initialized");
                finish();
                return;
            }
            // Stored on the service so a later launch without a season extra can read them back.
            playbackService.seriesInfo = galleryInfo;
            playbackService.seasonInfo = seasonInfo;
        }

        // Both fragments get the season and are activated, whichever of them displayTracks shows.
        audioPlayerFragment.setSeason(galleryInfo, seasonInfo);
        audioPlayerFragment.setActive();
        videoPlayerFragment.setSeason(galleryInfo, seasonInfo);
        videoPlayerFragment.setActive();
        setupToolbar(_toolbar, true, null);
        // Removing first leaves at most one pending copy of the task.
        handler.removeCallbacks(updatePlaystateTask);
        handler.post(updatePlaystateTask);
        // Both receivers hear only local broadcasts with these actions and are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, new IntentFilter("com.vallazo.android.katapy.DOWNLOAD_SERVICE"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(musicReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    }

    /**
     * Chooses the video fragment only when not in audio-only mode and the track path contains
     * "-VIDEO", for example ".../12-VIDEO-Intro.mp4". Otherwise it forces audio-only, which then
     * holds for later tracks. Both fragments and the list receive the track, and the title falls
     * back to a resource string plus the id when share is empty.
     */
    public final void displayTracks(ArrayList<VideoItem> tracks, int songIndex) {
        Log.i("MyDownloadsPlayerAct", LogHelper.startMessage("displayTracks count = ").append(tracks.size()).toString());

        currentTrack = tracks.get(songIndex);
        Boolean isVideo = false;
        if (!isAudioOnly && (currentTrack != null) && (currentTrack.label.indexOf("-VIDEO") > -1)) {
            isVideo = true;
        }

        if (isVideo) {
            // Each hide or show is its own transaction, committed separately.
            getSupportFragmentManager().beginTransaction().hide(audioPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(videoPlayerFragment).commit();
        } else {
            isAudioOnly = true;
            getSupportFragmentManager().beginTransaction().hide(videoPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(audioPlayerFragment).commit();
        }
        audioPlayerFragment.setActive();
        audioPlayerFragment.setAudioTrack(currentTrack);
        videoPlayerFragment.setActive();
        videoPlayerFragment.setAudioTrack(currentTrack);
        toolbarTitle = currentTrack.share;
        if ("".equals(toolbarTitle)) {
            toolbarTitle = getResources().getString(R.string.share_url_episode) + currentTrack.id;
        }

        this.tracks = tracks;
        audioListFragment.setAudioList(tracks);
        audioListFragment.setIsAudio(isAudioOnly);
        LogHelper.appendAndLog(new StringBuilder().append("displayTracks setPosition ").append(getTrackPosition(currentTrack.id)).append(" for track "), currentTrack.title, "MyDownloadsPlayerAct");
        // endIndex receives the saved position in seconds, or -1 when the track has no entry.
        currentTrack.endIndex = getTrackPosition(currentTrack.id);
        audioListFragment.setAudioTrack(songIndex, currentTrack);
    }

    /**
     * These click handlers always delegate to the audio player fragment, even while the video
     * fragment is shown.
     */
    public void pause(View view) {
        audioPlayerFragment.pause(view);
    }

    public void backward(View view) {
        audioPlayerFragment.backward(view);
    }

    public void forward(View view) {
        audioPlayerFragment.forward(view);
    }

    public void play(View view) {
        audioPlayerFragment.play(view);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape only a shown video goes fullscreen; portrait only logs.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("MyDownloadsPlayerAct", "onConfigurationChanged, newConfig.orientation = landscape");
            if (! isAudioOnly) {
                videoPlayerFragment.enterFullscreen();
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("MyDownloadsPlayerAct", "onConfigurationChanged, newConfig.orientation = portrait");
        }
    }

    @Override
    public final void onDestroy() {
        Log.i("MyDownloadsPlayerAct", "onDestroy");
        super.onDestroy();
        // A destroyed player saves no more positions and hears no more events.
        handler.removeCallbacks(updatePlaystateTask);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(musicReceiver);
        // Audio-only playback keeps going after the screen closes; video is paused.
        if (! isAudioOnly && PlaybackHolder.playbackService != null) {
            PlaybackHolder.playbackService.pausePlayer();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("MyDownloadsPlayerAct", "onResume");
        isResumed = true;

        // Re-measured on each return because pending downloads may have changed while away.
        updateDownloadBarHeight();
    }

    /**
     * Linear search with the first match winning; the result is the saved position in seconds, or
     * -1 when the list is null or has no entry for the id.
     */
    public final int getTrackPosition(long trackId) {
        if (playStates == null) {
            return -1;
        }
        for (WatchProgress item : playStates) {
            if (item.getId() == trackId) {
                return item.position;
            }
        }
        return -1;
    }

    public final void updateDownloadBarHeight() {
        int intBarHeight = 0;
        DownloadService downloadService = PlaybackHolder.downloadService;
        // A missing service or zero pending downloads gives 0, which collapses the bar.
        if (downloadService != null && downloadService.pendingDownloads != 0) {
            intBarHeight = 56; // bar height
        }
        setDownloadBarHeight(intBarHeight);
    }

    public final void setDownloadBarHeight(int barHeight) {
        // Nothing changes until the fragment and its view are both non-null.
        if (null != pendingDownloadsFragment && null != pendingDownloadsFragment.getView()) {
            Resources r = this.getResources();
            // Converts dp to pixels with rounding: 56 dp at density 2.625 is 147.0, plus 0.5 is
            // 147.5, truncated to 147 px.
            int px = (int) (barHeight * r.getDisplayMetrics().density + 0.5f);
            ViewGroup.LayoutParams layoutParams = pendingDownloadsFragment.getView().getLayoutParams();
            layoutParams.height = px;
            pendingDownloadsFragment.getView().setLayoutParams(layoutParams);
        }
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events with no event extra are ignored entirely; any other event, recognised or not,
            // reaches the log line at the end.
            String downloadEvent = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA");
            if (downloadEvent == null) {
                return;
            }
            if (downloadEvent.equals("com.vallazo.android.katapy.action.DOWNLOAD_SUCCESS")) {
                intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
            } else if (downloadEvent.equals("com.vallazo.android.katapy.action.DOWNLOAD_FAILED")) {
                String eventStatus = intent.getStringExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2");
                updateDownloadBarHeight();
                if ("com.vallazo.android.katapy.action.DOWNLOAD_OUT_OF_SPACE".equals(eventStatus)) {
                    // The toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Insufficient space, download failed.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (downloadEvent.equals("com.vallazo.android.katapy.action.SEASON_AVAILABLE")
                    || downloadEvent.equals("com.vallazo.android.katapy.action.DOWNLOAD_PENDING")) {
                // A season becoming available or a new pending download can change whether the bar
                // shows.
                updateDownloadBarHeight();
            }
            LogHelper.logLine("local broadcast received ", downloadEvent, "MyDownloadsPlayerAct");
        }
    };

    /**
     * Every guard that returns ends the polling chain until onCreate or musicReceiver posts the
     * task again. Only the branch that finds the current track reposts, so a track with no saved
     * entry never gets one here and polling stops for it.
     */
    public Runnable updatePlaystateTask = new Runnable() {
        @Override
        public void run() {
            if (!enabled) {
                return;
            }
            // Users with premium below 1 get no saved positions.
            if (null == appSettings || appSettings.premium < 1) {
                return;
            }
            if (null == PlaybackHolder.playbackService || PlaybackHolder.playbackService.videoItem == null) {
                return;
            }
            if (null == playStates) {
                return;
            }
            // Milliseconds are truncated to whole seconds: 65400 ms gives 65.
            Long nextTrackLong = PlaybackHolder.playbackService.getCurrentPosition() / 1000;
            int seconds = nextTrackLong.intValue();
            Log.i("MyDownloadsPlayerAct", "updatePlaystate, seconds = " + seconds);
            // An unchanged second, as while paused, returns without reposting, so polling stops
            // until the next playback event.
            if (lastSeconds == seconds) {
                return;
            }
            lastSeconds = seconds;
            boolean found = false;
            for (WatchProgress watchProgress : playStates) {
                // The match uses the activity's currentTrack, not the service's videoItem.
                if (watchProgress.getId() == currentTrack.id) {
                    watchProgress.position = seconds;
                    found = true;
                    break;
                }
            }
            if (found) {
                // The whole list is serialised and saved on each change, not just the one entry.
                String json = WatchProgress.toJsonArray(playStates);
                ColorUtils.savePlaystates(getApplicationContext(), json);
                audioListFragment.audioSegments = playStates;
                if (isResumed) {
                    audioListFragment.updatePlaybackPosition();
                }
                handler.postDelayed(this, updateIntervalMs);
            }
        }
    };

    public void undownload(View view) {
    }

    /**
     * Reads the event name from the "x_japan" extra; events arriving while paused are dropped.
     */
    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cat = intent.getStringExtra("x_japan");
            if (cat == null) {
                return;
            }
            if (!isResumed) {
                return;
            }
            Log.i("MyDownloadsPlayerAct", "local broadcast received " + cat);
            if (cat.equals("playing") || cat.equals("paused") || cat.equals("resumed")
                    || cat.equals("completed") || cat.equals("seek")) {
                // Restarts polling at once so a seek, pause or track change is saved promptly.
                handler.removeCallbacks(updatePlaystateTask);
                handler.post(updatePlaystateTask);
            }
        }
    };

    /**
     * Toggles the mode and restarts the current service track at the player's position so the
     * picture can be added or dropped. A player position of -1 falls back to the saved seconds
     * times 1000, and anything still negative becomes 0; for example, no position and no saved
     * entry give -1, then -1000, then 0. The fragments are swapped directly, without
     * displayTracks.
     */
    public void audioOnly(View view) {
        isAudioOnly = !isAudioOnly;
        audioListFragment.setIsAudio(isAudioOnly);
        int seekPosition = new Long(PlaybackHolder.playbackService.getCurrentPosition()).intValue();
        if (seekPosition == -1) {
            seekPosition = getTrackPosition(currentTrack.id) * 1000;
        }
        if (seekPosition < 0) {
            seekPosition = 0;
        }
        PlaybackHolder.playbackService.playSong(seekPosition);
        if (! isAudioOnly) {
            Log.i("MyDownloadsPlayerAct", "audioOnly clicked, isAudio false");
            getSupportFragmentManager().beginTransaction().hide(audioPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(videoPlayerFragment).commit();
        } else {
            Log.i("MyDownloadsPlayerAct", "audioOnly clicked, isAudio true");
            getSupportFragmentManager().beginTransaction().hide(videoPlayerFragment).commit();
            getSupportFragmentManager().beginTransaction().show(audioPlayerFragment).commit();
        }
    }

}
