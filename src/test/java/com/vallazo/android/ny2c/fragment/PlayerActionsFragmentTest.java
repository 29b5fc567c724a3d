package com.vallazo.android.ny2c.fragment;

import static com.vallazo.android.ny2c.fragment.Players.count;
import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallazo.android.ny2c.R;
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
public class PlayerActionsFragmentTest {

    private AppHost host;
    private KatapyChannelApplication app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = Players.startApp(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private PlayerActionsFragment openShow(String cd) throws Exception {
        ShowActivity show = host.start(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", cd));
        PlayerActionsFragment paf = show.playerActionsFragment;
        assertTrue(host.runUntil(() -> paf.tracks != null && paf.playButton.getVisibility() == View.VISIBLE, 10000));
        return paf;
    }

    @Test
    public void showPagePlaysThroughTheServiceAndRecordsItsPlay() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        Players.signIn(host, app, "ann@example.org", "secret1");
        PlayerActionsFragment paf = openShow("sermons");
        assertEquals("Start Playing Faith and Work", paf.playButtonLabel.getText().toString());

        paf.playButton.performClick();
        assertTrue(host.runUntil(() -> PlaybackHolder.TrackStore.mPlayer != null && PlaybackHolder.TrackStore.mPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        SimpleExoPlayer player = PlaybackHolder.TrackStore.mPlayer;
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/media/sermon-1.MP3"));
        assertTrue(player.getPlayWhenReady());
        assertTrue(paf.fullscreenDialog.isShowing());
        assertEquals("Faith and Work", paf._exoVideoTitle.getText().toString());
        assertEquals(1, count(host, "/android/bin/check_device_limit.php"));
        assertEquals(1, count(host, "/android/ping-click.php", "id=111", "action=play"));
        assertEquals(1, count(host, "/android/ping-active.php"));
        assertEquals(1, count(host, "/android/ps/playhistory_content_set.php", "cat=10", "id=111"));

        paf._exoControlView.findViewById(R.id.exo_ffwd).performClick();
        run(host, 1);
        assertTrue(player.getCurrentPosition() >= 15000);
        paf._exoControlView.findViewById(R.id.exo_rew).performClick();
        run(host, 1);
        assertTrue(player.getCurrentPosition() < 15000);
        paf._exoControlView.findViewById(R.id.exo_pause).performClick();
        assertFalse(player.getPlayWhenReady());
        paf._exoControlView.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());

        paf.addToWatchlistButton.performClick();
        assertEquals(View.VISIBLE, paf.removeFromWatchlistButton.getVisibility());
        paf.removeFromWatchlistButton.performClick();
        assertEquals(View.VISIBLE, paf.addToWatchlistButton.getVisibility());
        assertTrue(host.runUntil(() -> count(host, "/android/ps/watchlist_remove.php", "id=10") == 1, 5000));
        assertEquals(1, count(host, "/android/ps/watchlist_add.php", "id=10"));

        run(host, 125);
        System.out.println("REQ " + host.server.requests);
        assertEquals(1, count(host, "/android/ps/playstate_set.php", "id=111", "position=120"));
    }
}
