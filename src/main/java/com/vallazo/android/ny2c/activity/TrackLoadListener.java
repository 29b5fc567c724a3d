/*
 * Handles the track list that AudioPlayerActivity requested. When at least one track arrives, it
 * stores the list on the activity and asks it to redraw on the UI thread with displayTracks(-1).
 * While the network is unavailable, it first looks in the downloaded season folder for each track.
 * It tries the AUDIO, then VIDEO, then UNDEFINED file name built by DownloadService. A track whose
 * file exists is marked favorite, with that file's absolute path in label. An empty list changes
 * nothing, and a failure shows a toast.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.widget.Toast;

import com.vallazo.android.ny2c.services.DownloadService;

import app.http.VideoAPIManager;
import app.model.VideoItem;

import playback.PlaybackHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Track details list load callback, updates view with received tracks.
 */
public final class TrackLoadListener implements VideoAPIManager.VideoListener {
    public final AudioPlayerActivity activity;

    /**
     * Tracks load callback constructor.
     *
     * @param activity - this
     */
    public TrackLoadListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideos(ArrayList<VideoItem> videos) {
        Log.i("AudioPlayerActivity", "" +
                "VideoAPIManager.VideoCategoryLoaderListener loadTracks onSuccess");

        // check for custom tracks
        if (videos.size() > 0) {
            // check for downloaded files
            if (!com.vallazo.android.ny2c.app.KatapyChannelApplication.getInstance(activity.getApplicationContext()).isNetworkAvailable()) {
                // check local file names
                for (VideoItem vid : videos) {
                    // get filename if it exists
                    DownloadService downloadService = PlaybackHolder.downloadService;
                    Long id = vid.id;
                    String title = vid.title;
                    String seriesName = activity.series.name;
                    String seasonName = activity.season.name;
                    String label = null;

                    // activity.series, activity.season and PlaybackHolder.downloadService are all
                    // read here without null checks, so they must be set before the reply comes in
                    // while offline.
                    if (!downloadService.seasonDirExists(seasonName, seriesName)) {
                        Log.e("DownloadService", "getLocalFilePath season dir does not exist");
                    } else {
                        File seasonDir = downloadService.getSeasonDir(seasonName, seriesName);
                        // The first existing file wins: if both an AUDIO and a VIDEO file exist
                        // for the same id and title, label gets the AUDIO path.
                        File file = new File(seasonDir, DownloadService.buildFileName(id, title, "AUDIO"));
                        if (!file.exists()) {
                            file = new File(seasonDir, DownloadService.buildFileName(id, title, "VIDEO"));
                            if (!file.exists()) {
                                File undefinedFile = new File(seasonDir,
                                        DownloadService.buildFileName(id, title, "UNDEFINED"));
                                if (undefinedFile.exists()) {
                                    label = undefinedFile.getAbsolutePath();
                                } else {
                                    Log.i("DownloadService", "getLocalFilePath file does not exist "
                                            + undefinedFile.getAbsolutePath());
                                }
                            } else {
                                label = file.getAbsolutePath();
                            }
                        } else {
                            label = file.getAbsolutePath();
                        }
                    }

                    // A track with no local file keeps whatever favorite and label values it
                    // arrived with.
                    if (label != null) {
                        vid.favorite = true;
                        vid.label = label;
                    }
                }
            }

            // The list is stored whether or not the offline check ran, so online tracks reach
            // displayTracks unchanged.
            activity.tracks = videos;

            final AudioPlayerActivity self = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // update view on main thread
                    self.displayTracks(-1);
                }
            });
        }
    }

    @Override
    public final void onError(Error error) {
        Log.e("AudioPlayerActivity", "VideoAPIManager.VideoCategoryLoaderListener loadTracks onFailure");

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(activity, (error != null ? error.getMessage()
                        : "Unable to load tracks, please try again later."), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
