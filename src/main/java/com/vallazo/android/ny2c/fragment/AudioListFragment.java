/*
 * Lists audio tracks and marks each with its saved position and total length. It listens for local
 * MUSIC_SERVICE broadcasts, registered in onCreate and unregistered in onDestroy, and redraws the
 * list on each one while visible. Tapping a track hands it to the shared PlayAudioService, which
 * resumes from the saved position or starts over. setAudioList needs listView from onCreateView
 * and activity from onCreate before it runs.
 */
package com.vallazo.android.ny2c.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.services.PlayAudioService;
import com.vallazo.android.ny2c.view.ExpandableHeightListView;

import app.adapters.AudioListAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.VideoItem;
import app.model.WatchProgress;
import playback.PlaybackHolder;

import java.util.ArrayList;

public class AudioListFragment extends Fragment {

    public FragmentActivity activity;
    public AudioListAdapter adapter;
    public ExpandableHeightListView listView;
    public ArrayList<WatchProgress> audioSegments = null;
    public ArrayList<VideoItem> audioTracks = null;
    public Boolean audioFlag = true;

    public Boolean authorized = true;
    public Boolean isMovie = false;

    /**
     * This one instance is created with the fragment, so the same object is registered and later
     * unregistered.
     */
    public PlaybackReceiver playbackReceiver = new PlaybackReceiver();

    /**
     * Wraps returned intent from the Music Service
     */
    private final class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.i("AudioListFragment","onReceive Broadcastevent");

                // Returning while hidden means getView() is not used when the fragment is not on
                // screen.
                if (!isVisible()) {
                    // Not visible, so simply return
                    return;
                }
                listView = (ExpandableHeightListView) getView().findViewById(R.id.listView);
                listView.setExpanded(true);
                updatePlayStates();
            }
        }
    }

    /**
     * Replaces the entry at indx in the adapter; before setAudioList has made an adapter, this
     * does nothing.
     */
    public void setAudioTrack(int indx, VideoItem track) {
        Log.i("AudioListFragment", "setAudioTrack " + track.title);
        if (adapter != null) {
            adapter.setDataAt(indx, track);
        }

    }

    public void updatePlaybackPosition() {
        PlayAudioService audioService = PlaybackHolder.playbackService;
        VideoItem s = audioService.videoItem;
        Integer i = audioService.playlistIndex;
        if (s == null) {
            return;
        }
        // Stores the service position in whole seconds, for example 95,400 ms becomes 95, and only
        // when it is above zero. The item then replaces the list entry at playlistIndex.
        if (new Long(PlaybackHolder.playbackService.getCurrentPosition() / 1000).intValue() > 0) {
            s.endIndex = new Long(PlaybackHolder.playbackService.getCurrentPosition() / 1000).intValue();
        }
        setAudioTrack(i, s);
    }

    public void updatePlayStates() {
        Log.i("AudioListFragment", "updatePlaystates");
        if (audioTracks == null) return;
        // endIndex gets the position of the first WatchProgress with the same id, or -1.
        // startIndex gets the duration in seconds, or -1 when duration is null. Example: "0:03:20"
        // gives 200.
        for (VideoItem t : audioTracks) {
            long id = t.id;
            int end = -1;
            int start = -1;
            if (audioSegments != null) {
                for (WatchProgress s : audioSegments) {
                    if (s.getId() == id) {
                        end = s.position;
                        break;
                    }
                }
            }
            t.endIndex = end;
            if (t.duration != null) {
                String[] parts = t.duration.split(":");
                // Needs three colon-separated numeric parts; fewer parts throw
                // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
                int timeInSeconds = (Integer.parseInt(parts[0]) * 3600) + (Integer.parseInt(parts[1]) * 60) + Integer.parseInt(parts[2]);
                start = timeInSeconds;
            }
            t.startIndex = start;
        }
        // Rebuilds the adapter from the updated tracks so the new indices are drawn.
        setAudioList(audioTracks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same receiver instance that onCreate registered.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
    }

    public void setAudioList(ArrayList<VideoItem> audioList) {
        Log.i("AudioListFragment", "setAudioList");
        audioTracks = audioList;
        // Each call makes a new adapter and attaches a fresh click listener.
        adapter = new AudioListAdapter(activity, audioList, audioFlag);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem clicked = (VideoItem) parent.getItemAtPosition(position);
                Log.i("AudioListFragment", "onItemClick " + clicked.title);

                if (!authorized) {
                    Log.i("AudioListFragment", "onItemClick, not authorized");
                    return;
                }
                // With no playlist loaded in the service, the tap is ignored after the
                // authorization check.
                if (PlaybackHolder.playbackService.playlist == null) return;
                PlaybackHolder.playbackService.setIndexToSong(clicked);

                int trackDuration = clicked.endIndex;
                // endIndex holds the saved seconds and startIndex the total seconds, so this is
                // the fraction already played. Example: 100 of 200 gives 0.5.
                double completion = (double) trackDuration/clicked.startIndex;

                // Plays from the start (-1) when nothing is saved or the fraction is under 2% or
                // over 98%. Otherwise it seeks to the saved position in ms, for example 100
                // becomes 100000. A startIndex of -1 gives a negative fraction, so the track also
                // starts over.
                if (trackDuration < 1 || completion < .02 || completion > .98) {
                    PlaybackHolder.playbackService.playSong(-1);
                } else {
                    PlaybackHolder.playbackService.playSong(trackDuration * 1000);
                }

            }
        });
    }

    public void setIsAudio(Boolean audio) {
        Log.i("AudioListFragment", "isAudio " + audio);
    }

    public void setAuthorized(Boolean authorized) {
        Log.i("AudioListFragment", "isAuthorized " + authorized);
        this.authorized = authorized;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("AudioListFragment", "onCreate");
        super.onCreate(savedInstanceState);

        // The activity kept here is used later for the adapter and for unregistering the receiver.
        activity = getActivity();

        // Register Broadcast Handler
        LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver, new IntentFilter("com.vallazo.android.tlod.MUSIC_SERVICE"));
    }

    /**
     * Inflates the fragment into the activity's layout
     *
     * @param inflater           The LayoutInflater object to be used
     * @param container          the ViewGroup object to be used
     * @param savedInstanceState the Bundle object to be used
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("AudioListFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_audiolist, container, false);

        listView = (ExpandableHeightListView) view.findViewById(R.id.listView);
        listView.setExpanded(true);

        return view;
    }
}
