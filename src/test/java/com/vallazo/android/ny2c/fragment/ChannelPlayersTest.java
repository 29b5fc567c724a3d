/*
 * End-to-end tests of the channel page's two TV banners: the live broadcast, which has a
 * countdown, and the 24/7 linear channel. setUp starts the app from its launcher and opens
 * ChannelActivity. The tests then tap a banner, check the fullscreen playback through the shared
 * PlaybackHolder service, and count the click, segment and active pings the stub server records.
 * Players.run advances the main looper's clock one second at a time. Players.count waits for
 * requests sent on the client's threads and then counts them. Closing through the top control bar
 * releases the player.
 */
package com.vallazo.android.ny2c.fragment;

import static com.vallazo.android.ny2c.fragment.Players.count;
import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.VideoItem;
import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlayersTest {

    private AppHost host;
    private ChannelActivity channel;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Players.startApp(host);
        channel = host.start(ChannelActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the player owned by the shared playback service. It must be set to play and its
     * current media URI must end with the given path.
     */
    private static void assertPlaying(String media) {
        SimpleExoPlayer player = PlaybackHolder.playbackService.mPlayer;
        assertTrue(player.getPlayWhenReady());
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(media));
    }

    @Test
    public void liveBannerCountsDownThenPlaysTheLiveChannel() throws Exception {
        LiveTVCountdownFragment countdown = channel.liveTVCountdownFragment;
        LiveTVAdFragment live = channel.liveTVAdFragment;
        // The countdown reads "0h", so the stub's live event starts less than an hour after the
        // app loads.
        assertTrue(countdown.comingSoonTitleTextView.getText().toString().startsWith("Coming Soon: LIVE BROADCAST in 0h "));
        assertEquals("Evening Service Live", countdown.eventTitleTextView.getText().toString());
        assertTrue(live.isHidden() && !countdown.isHidden() && !channel.linearTVAdFragment.isHidden());

        // Ticks one second at a time until the countdown hides, with a limit of 130 seconds so a
        // countdown that never ends fails the assertion below instead of hanging.
        for (int i = 0; i < 130 && countdown.isHidden() == false; i++) run(host, 1);
        // When the countdown ends, the live banner takes its place and the linear banner hides.
        assertTrue(!live.isHidden() && countdown.isHidden() && channel.linearTVAdFragment.isHidden());

        live.overlayLayout.performClick();
        assertTrue(host.runUntil(() -> live.fullscreenDialog.isShowing(), 2000));
        assertPlaying("/media/live-2.m3u8");
        assertEquals("Live Broadcast", live._exoVideoTitle.getText().toString());
        assertFalse(channel.linearTVAdFragment.fullscreenDialog.isShowing());
        // Exactly one click ping, with id 41 and action live-play, is expected; the linear
        // channel's tv-play action must not appear.
        assertEquals(1, count(host, 1, "/android/ping-click.php", "id=41", "action=live-play"));
        assertEquals(0, count(host, "/android/ping-click.php", "action=tv-play"));

        // After 61 more seconds there are two segment pings of type live, each reporting
        // segments=30, and two active pings. The live banner has hidden again and the linear
        // banner is back, while the fullscreen dialog stays open until the close below.
        run(host, 61);
        assertEquals(2, count(host, 2, "/android/ping-segment.php", "type=live", "id=41", "segments=30"));
        assertEquals(2, count(host, 2, "/android/ping-active.php"));
        assertTrue(live.isHidden() && !channel.linearTVAdFragment.isHidden());

        // The top control bar closes the fullscreen dialog and leaves the service with no player.
        live._exoTopControlbar.performClick();
        assertFalse(live.fullscreenDialog.isShowing());
        assertNull(PlaybackHolder.playbackService.mPlayer);
    }

    @Test
    public void aCountdownThatEndsBehindAnotherScreenCrashesNothing() throws Exception {
        // A second channel activity is set up, then paused, its state saved and stopped, so its
        // countdown ends while the activity is in the background. The test passes if hiding the
        // countdown then throws nothing.
        ActivityController<ChannelActivity> behind = Robolectric.buildActivity(ChannelActivity.class).setup();
        behind.pause().saveInstanceState(new Bundle()).stop();
        for (int i = 0; i < 130 && !behind.get().liveTVCountdownFragment.isHidden(); i++) run(host, 1);
        assertTrue(behind.get().liveTVCountdownFragment.isHidden());
    }

    @Test
    public void liveAndLinearRowsWithNoEventsShowNoCountdown() throws Exception {
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(channel);
        // Both rows on the shared app object are emptied, so only an activity created afterwards
        // sees no events; it must hide the countdown and leave the linear banner with no current
        // item.
        app.liveTvRow.videos = app.linearTvRow.videos = new VideoItem[0];
        ChannelActivity again = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        assertTrue(again.liveTVCountdownFragment.isHidden());
        assertNull(again.linearTVAdFragment.currentItem);
    }

    @Test
    public void linearBannerPlaysTheChannelAlone() throws Exception {
        LinearTVAdFragment linear = channel.linearTVAdFragment;
        assertEquals("Now Playing", linear.statusTitleTextView.getText().toString());
        assertEquals("Channel 24/7", linear.contentTitleTextView.getText().toString());

        linear.overlayLayout.performClick();
        assertTrue(host.runUntil(() -> linear.fullscreenDialog.isShowing(), 2000));
        assertPlaying("/media/linear-1.m3u8");
        assertEquals("24/7 Channel", linear._exoVideoTitle.getText().toString());
        assertFalse(channel.liveTVAdFragment.fullscreenDialog.isShowing());
        // The linear channel's click ping carries id 50 and action tv-play, and no live-play ping
        // is sent.
        assertEquals(1, count(host, 1, "/android/ping-click.php", "id=50", "action=tv-play"));
        assertEquals(0, count(host, "/android/ping-click.php", "action=live-play"));

        run(host, 61);
        // Segment pings are of type tv here. Otherwise the timing matches the live case: two of
        // each ping after 61 seconds.
        assertEquals(2, count(host, 2, "/android/ping-segment.php", "type=tv", "id=50", "segments=30"));
        assertEquals(2, count(host, 2, "/android/ping-active.php"));

        linear._exoTopControlbar.performClick();
        assertFalse(linear.fullscreenDialog.isShowing());
        assertNull(PlaybackHolder.playbackService.mPlayer);
    }
}
