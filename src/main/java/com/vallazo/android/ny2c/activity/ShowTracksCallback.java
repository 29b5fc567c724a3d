/*
 * Receives the track list for ShowActivity. A non-empty list becomes the activity's tracks and the
 * shared playback service's playlist. A start index is chosen from the selected track, the movie's
 * main track or the series' watch progress; that track is set up, and the actions and audio-list
 * fragments are filled. Then, on the UI thread, a first load shows the details view while a later
 * one starts playback at once, and the season header, track list and play states are refreshed. An
 * empty list shows the no-tracks view, and an error shows a toast.
 */
package com.vallazo.android.ny2c.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.vallazo.android.ny2c.fragment.AudioListFragment;

import util.LogHelper;
import app.http.VideoAPIManager;
import listeners.DisplayNoTracksRunnable;
import app.model.ContentItem;
import app.model.VideoItem;
import app.model.WatchProgress;
import playback.PlaybackHolder;
import util.ColorUtils;

import java.util.ArrayList;

public final class ShowTracksCallback implements VideoAPIManager.VideoListener {
    public final ShowActivity activity;

    public ShowTracksCallback(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideos(ArrayList<VideoItem> newTracks) {
        Log.i("ShowActivity", "loadTracks, onSuccess");
        if (newTracks.size() > 0) {
            activity.tracks = newTracks;
            // PlaybackHolder's members are static, so the playlist and the tracksLoaded flag are
            // visible outside this activity.
            PlaybackHolder.playbackService.setPlaylist(activity.tracks);
            PlaybackHolder.tracksLoaded = true;
            int index;
            ContentItem season;
            // A selectedTrackId that is null, zero or negative counts as no selection. For
            // example, 0 falls through to the series lookup below, while 42 goes straight to
            // indexOfTrack(42).
            if (activity.selectedTrackId == null || activity.selectedTrackId <= 0L) {
                long startTrackId = 0L;
                ShowActivity showActivity = activity;
                if (showActivity.series != null) {
                    // Before the seasons are loaded, the start track comes from the movie's main
                    // track or the series' saved progress. Afterwards it comes from
                    // selectedTrackId, which this branch already knows is null or not positive.
                    if (!showActivity.seasonsLoaded) {
                        if (ColorUtils.isMovie(activity.series)) {
                            Log.i("ShowActivity", "getNextTrackIndex, movie");
                            if (activity.mainTrack != null) {
                                startTrackId = activity.mainTrack.id;
                            }
                        } else if (activity.downloads != null) {
                            Log.i("ShowActivity", "getNextTrackIndex, series");
                            // The first progress entry whose seriesId matches the series wins;
                            // entries with no seriesId are logged and skipped.
                            for (WatchProgress next : activity.downloads) {
                                if (next.seriesId == null) {
                                    Log.e("ShowActivity", "getNextTrackIndex, playstate series id is null");
                                } else if (next.seriesId == activity.series.id) {
                                    startTrackId = next.getId();
                                    break;
                                }
                            }
                        }
                    } else {
                        Log.i("ShowActivity", LogHelper.builder("getNextTrackIndex, selectedTrackId = ").append(activity.selectedTrackId).toString());
                        if (activity.selectedTrackId != null) {
                            startTrackId = activity.selectedTrackId;
                        }
                    }
                    // A start id of 0 means no start track was found, so the first track (index 0)
                    // is used.
                    if (startTrackId != 0) {
                        index = showActivity.indexOfTrack(startTrackId);
                    } else {
                        index = 0;
                    }
                } else {
                    index = 0;
                }
            } else {
                index = activity.indexOfTrack(activity.selectedTrackId);
            }
            activity.setupTrack(index);
            // Reads currentTrack after setupTrack(index) has run; the next lines use that same
            // track for the log and the audio list.
            activity.mainTrack = activity.currentTrack;
            LogHelper.logAppended(LogHelper.builder("loadTracks, mainTrack is "), activity.currentTrack.title, "ShowActivity");
            activity.audioListFragment.setAudioTrack(index, activity.currentTrack);
            season = activity.getCurrentSeason();
            activity.playerActionsFragment.setupTracks(activity.series, season, activity.tracks,
                    activity.mainTrack, index, activity.downloads, activity.userInfo, activity.isSubscribed);

            // The anonymous Runnable below captures this final copy of the season computed above.
            final ContentItem currentSeason = season;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // seasonsLoaded becomes true at the end of this Runnable. So a first load
                    // shows the details view, while a later one plays at once and hides the
                    // actions and list fragments and the thumbnail and subtitle frames.
                    if (activity.seasonsLoaded) {
                        activity.playVideo(null);
                        ShowActivity showActivity = activity;
                        FragmentManager fragmentManager = showActivity.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = LogHelper.newTransaction(fragmentManager, fragmentManager);
                        transaction.hide(showActivity.playerActionsFragment);
                        transaction.hide(showActivity.audioListFragment);
                        transaction.commit();
                        showActivity.thumbnailFrame.setVisibility(View.INVISIBLE);
                        showActivity.subtitleFrame.setVisibility(View.INVISIBLE);
                    } else {
                        activity.showDetailsView();
                    }

                    // Returning here leaves seasonsLoaded false and does not hide the progress
                    // spinner.
                    if (currentSeason == null) {
                        Log.e("ShowActivity", "load Tracks, no season available");
                        activity.showNoSeason();
                        return;
                    }

                    // A season named exactly "Feature Film" gets no season header and no season
                    // track list.
                    if (!"Feature Film".equals(currentSeason.name)) {
                        activity.seasonTitle.setText(currentSeason.name);
                        activity.seasonHeader.setVisibility(View.VISIBLE);
                        activity.audioListFragment.setAudioList(activity.getTracksForSeason(currentSeason));
                    }
                    activity.audioListFragment.setIsAudio(Boolean.FALSE);
                    AudioListFragment fragment = activity.audioListFragment;
                    Boolean isMovie = ColorUtils.isMovie(activity.series);
                    Log.i("AudioListFragment", "isMovie " + isMovie);
                    fragment.isMovie = isMovie;
                    activity.audioListFragment.updatePlayStates();
                    activity.loadWatchlist();
                    activity.progressSpinner.setVisibility(View.GONE);
                    // The page now holds its seasons and tracks; a later load plays at once.
                    activity.seasonsLoaded = true;
                }
            });
        } else {
            ShowActivity showActivity = activity;
            Log.i("ShowActivity", "displayNoTracks");
            // When the list is empty, the tracks field and the playlist keep their previous
            // contents.
            showActivity.runOnUiThread(new DisplayNoTracksRunnable(showActivity));
        }
    }

    @Override
    public final void onError(final Error error) {
        Log.e("ShowActivity", "loadTracks, onFailure");
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A null error falls back to the generic message; otherwise the error's own
                // message is shown.
                Toast.makeText(activity, error != null?error.getMessage():"Unable to load tracks, please try again later." ,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
