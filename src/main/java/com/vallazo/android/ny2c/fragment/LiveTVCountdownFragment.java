/*
 * Shows a countdown to the live channel's first scheduled event and swaps the host activity's
 * fragments when that event starts and ends. onCreateView inflates the layout and binds the two
 * title views, which loadSchedule then fills, so the view must be bound before loadSchedule runs.
 * loadSchedule reads the live row from the application and treats the first video's episodeNumber
 * as a start time in epoch seconds. A one-second timer rewrites the remaining time through
 * formatRemaining; when it ends, a second timer keeps the live ad fragment shown for the event's
 * duration before the linear ad fragment returns, and onDestroyView cancels both timers.
 */
package com.vallazo.android.ny2c.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.view.CustomBoldFontTextView;
import com.vallazo.android.ny2c.view.CustomFontTextView;

import app.model.ContentItem;
import app.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the fragment that is displayed to promote the start of live tv.
 *
 */

public class LiveTVCountdownFragment extends Fragment {
    private static final String TAG = "LiveTVCountdnFrag";

    @BindView(R.id.comingSoonTitle)
    public CustomFontTextView comingSoonTitleTextView;

    @BindView(R.id.eventTitle)
    public CustomBoldFontTextView eventTitleTextView;

    public Unbinder binding;

    public ArrayList<VideoItem> schedule = null;
    public VideoItem currentEvent = null;
    public ContentItem channel = null;

    public CountDownTimer startCountdown = null;
    public CountDownTimer endCountdown = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    public final void loadSchedule() {
        // A non-empty schedule makes later calls return here, even when the earlier call stopped
        // at one of the checks further down.
        if(schedule != null && schedule.size() != 0) {    //already loaded
            return;
        }

        channel = KatapyChannelApplication.getInstance(getContext()).liveTvRow;
        if(channel == null) {
            Log.e(TAG, "loadSchedule, channel = null");
            return;
        }
        Log.i(TAG, "loadSchedule, channelNm = " + channel.name);

        if(channel.videos == null || channel.videos.length == 0) {
            Log.e(TAG, "loadSchedule, no events");
            return;
        }
        schedule = new ArrayList<VideoItem>(Arrays.asList(channel.videos));

        // Only the first video is used.
        currentEvent = schedule.get(0);
        // A null, empty or "0" episode number gives no start time, so no title is set and no timer
        // starts.
        String epNum = currentEvent.episodeNumber;
        if(epNum == null) {
            return;
        }
        if(epNum.length() == 0) {
            return;
        }
        if(currentEvent.episodeNumber.equals("0")) {
            return;
        }

        Log.i(TAG, "loadSchedule, currentItem = " + currentEvent.title);

        String comingSoon = "Coming Soon: LIVE BROADCAST";
        String eventTitle = Html.fromHtml(currentEvent.title).toString();

        eventTitleTextView.setText(eventTitle);

        long currMs = System.currentTimeMillis();
        long startSecs = Long.valueOf(currentEvent.episodeNumber);
        // Seconds left until the start, e.g. a start of 1000 with the clock at 940500 ms gives
        // 1000 - 940 = 60.
        long deltaSecs = startSecs - (currMs / 1000);

        // If the start time has passed, the event title stays set but no countdown starts.
        if(deltaSecs < 0) {
            return;
        }
        String str = comingSoon + " in " + formatRemaining(deltaSecs);
        comingSoonTitleTextView.setText(str);
        // Runs for the whole delta with one tick per second, and each tick reformats the remaining
        // whole seconds.
        startCountdown = new CountDownTimer(deltaSecs * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                comingSoonTitleTextView.setText(comingSoon + " in " + formatRemaining(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                comingSoonTitleTextView.setText("Now Playing");
                // With no host activity there are no fragments to swap, so only the label changes.
                if(getActivity() == null) {
                    return;
                }
                // The host must be a ChannelActivity, which holds the three fragments toggled
                // here.
                ChannelActivity activity = (ChannelActivity) getActivity();

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(activity.linearTVAdFragment);
                ft.show(activity.liveTVAdFragment);
                ft.hide(activity.liveTVCountdownFragment);
                // commitAllowingStateLoss lets the swap go through even if the timer fires after
                // the activity's state was saved.
                ft.commitAllowingStateLoss();

                // duration is parsed as the event's length in whole seconds.
                long lengthSecs = Long.valueOf(currentEvent.duration);
                endCountdown = new CountDownTimer(lengthSecs * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // When the event ends, the linear ad fragment is shown again and both live
                        // fragments are hidden.
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.show(activity.linearTVAdFragment);
                        ft.hide(activity.liveTVAdFragment);
                        ft.hide(activity.liveTVCountdownFragment);
                        ft.commitAllowingStateLoss();
                    }
                };
                endCountdown.start();
            }
        };
        startCountdown.start();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.fragment_livetvcountdown, container, false);
        binding = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding.unbind();

        // Cancelling the timers stops their callbacks from writing to views and swapping fragments
        // after the view is gone.
        if (endCountdown != null) {
            endCountdown.cancel();
            endCountdown = null;
        }

        if(startCountdown != null) {
            startCountdown.cancel();
            startCountdown = null;
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, and shows days only when nonzero:
     * 90061 gives "1d 1h 1m 1s" and 59 gives "0h 0m 59s". Negative input returns an empty string.
     */
    public static String formatRemaining(long secsRemaining) {
        String str = "";

        if(secsRemaining < 0) {
            return str;
        }
        long tmp = secsRemaining;
        long days = tmp / (60 * 60) / 24;
        tmp -= days * (60 * 60) * 24;
        long hrs = tmp / (60 * 60);
        tmp -= hrs * (60 * 60);
        long mins = tmp / 60;
        tmp -= mins * 60;
        long secs = tmp;

        if(days > 0) {
            str += days + "d ";
        }
        str += hrs + "h ";
        str += mins + "m ";
        str += secs + "s";

        return str;
    }
}
