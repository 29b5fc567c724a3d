/*
 * Checks the video panel of the season player screen. The test marks the account premium on the
 * server, signs in, opens the show and then the season player. It waits until the shared ExoPlayer
 * in PlaybackHolder.playbackService reports STATE_READY, then reads the panel's title, download
 * and subscribe buttons, control bar and seek bar range, and finally drives a seek and the
 * fullscreen dialog. Each test gets a fresh AppHost from setUp, and tearDown stops it.
 */
package com.vallazo.android.ny2c.fragment;

import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallazo.android.ny2c.activity.AudioPlayerActivity;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void seasonPlayersVideoPanelSeeksShowsItsDownloadStateAndGoesFullscreen() throws Exception {
        KatapyChannelApplication app = KatapyChannelApplication.getInstance(Players.startApp(host));
        // The premium flag is set before signing in; the later checks that both subscribe buttons
        // are GONE rely on it.
        host.server.setPremium("ann@example.org", 1);
        Players.signIn(host, app, "ann@example.org", "secret1");
        host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", "sermons"));
        // The season screen is started only after the show screen has set app.series.
        assertTrue(host.runUntil(() -> app.series != null, 10000));
        AudioPlayerActivity season = host.start(AudioPlayerActivity.class, new Intent().putExtra("seasoncd", "sermons-2026"));
        VideoPlayerFragment video = season.videoPlayerFragment;
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer != null && PlaybackHolder.playbackService.mPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        SimpleExoPlayer player = PlaybackHolder.playbackService.mPlayer;
        run(host, 2);
        assertEquals("2026", video._thumbnailTitle.getText().toString());
        assertEquals(View.VISIBLE, video._notDownloadedButton.getVisibility());
        assertEquals(View.GONE, video._downloadedButton.getVisibility());
        assertEquals(View.GONE, video._subscribeButton.getVisibility());
        assertEquals(View.GONE, video._activateSubscriptionButton.getVisibility());
        assertEquals(View.VISIBLE, video._controlbar.getVisibility());
        assertEquals(119952, video._seekbar.getMax());

        // Calling the listener directly with fromUser true stands for a drag; progress is in
        // milliseconds, so 60000 must put the player at 60 s.
        video.seekBarListener.onProgressChanged(video._seekbar, 60000, true);
        assertEquals(60, player.getCurrentPosition() / 1000);

        video._exoFullscreenButton.performClick();
        assertTrue(video.fullscreenDialog.isShowing());
        // Closing fullscreen with the exit icon must leave playback running.
        video._exoExitIcon.performClick();
        assertFalse(video.fullscreenDialog.isShowing());
        assertTrue(player.getPlayWhenReady());
        // A tap straight after closing does not reopen the dialog; only after run(host, 5) has let
        // the looper run does a tap open it again.
        video._exoFullscreenButton.performClick();
        assertFalse(video.fullscreenDialog.isShowing());
        run(host, 5);
        video._exoFullscreenButton.performClick();
        assertTrue(video.fullscreenDialog.isShowing());
    }
}
