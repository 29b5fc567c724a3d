/*
 * Checks the video and live players embedded in the web home screen, driven by links tapped in the
 * page. A video link fetches the video, plays it full-screen through the shared playback service
 * and reports clicks, segments, history and play state to the server; the live link gives the live
 * player its channel and sends periodic pings. Each test starts the app, then opens the home page
 * directly, and reads the service's current media item to see what plays.
 */
package com.vallazo.android.ny2c.activity;

import static com.vallazo.android.ny2c.fragment.Players.count;
import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.fragment.LiveTVPlayerFragment;
import com.vallazo.android.ny2c.fragment.PlayerActionsFragment;
import com.vallazo.android.ny2c.fragment.Players;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.AppConfig;
import playback.PlaybackHolder;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebviewPlayersTest {

    private AppHost host;
    private KatapyChannelApplication app;
    private WebviewActivity home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The instance is taken from whatever startApp returns, so the app is fully started before
        // the home page opens.
        app = KatapyChannelApplication.getInstance(Players.startApp(host));
        home = host.start(WebviewActivity.class, new Intent().putExtra("page", "http://channel.example/home").putExtra("pagenm", "home"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void tapLink(String url) {
        assertTrue(home.webViewClient.shouldOverrideUrlLoading(home._webView, url));
    }

    private static String playing() {
        // Only valid while the playback service holds a player; after a player is closed mPlayer
        // is null.
        return PlaybackHolder.playbackService.mPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void videoLinkPlaysInThePagesPlayerAndItsButtonsWork() throws Exception {
        PlayerActionsFragment player = home.playerActionsFragment;
        // until a link plays, the page's players take no room from the page
        assertEquals(0, player.getView().getHeight());
        assertEquals(0, home.liveTVPlayerFragment.getView().getHeight());
        // The web view's container has height while both players have none.
        assertTrue(((View) home._webView.getParent()).getHeight() > 0);
        tapLink("http://channel.example/mobilevideo?cd=sermon-1");
        assertTrue(host.runUntil(() -> player.fullscreenDialog.isShowing(), 5000));
        // The player plays the video's media as an MP3 address.
        assertTrue(playing().endsWith("/media/sermon-1.MP3"));
        // a headset unplugged and plugged in pauses and resumes the video
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(host.runUntil(() -> !PlaybackHolder.playbackService.mPlayer.getPlayWhenReady(), 2000));
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer.getPlayWhenReady(), 2000));
        assertEquals("Faith and Work", player._exoVideoTitle.getText().toString());
        // Exactly one click ping for track 111 with action play.
        assertEquals(1, count(host, 1, "/android/ping-click.php", "id=111", "action=play"));

        // Closing from the top bar also releases the service's player.
        player._exoTopControlbar.performClick();
        assertFalse(player.fullscreenDialog.isShowing());
        assertNull(PlaybackHolder.playbackService.mPlayer);

        // Once closed, the play button names the track it will start.
        assertEquals("Start Playing Faith and Work", player.playButtonLabel.getText().toString());
        player.playButton.performClick();
        assertTrue(host.runUntil(() -> player.fullscreenDialog.isShowing(), 5000));
        assertTrue(playing().endsWith("/media/sermon-1.MP3"));
        player.restartButton.performClick();
        player.downloadButton.performClick();
        // Only one watchlist button shows at a time, and adding swaps them.
        assertEquals(View.GONE, player.removeFromWatchlistButton.getVisibility());
        player.addToWatchlistButton.performClick();
        assertEquals(View.VISIBLE, player.removeFromWatchlistButton.getVisibility());
        assertEquals(View.GONE, player.addToWatchlistButton.getVisibility());
        // the channel list, dropped for the change, loads again and the channel home opens
        assertTrue(host.runUntil(() -> app.getChannelList() != null, 5000));
        // The channel screen stays open once the reloaded list is there.
        assertFalse(host.start(ChannelActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void aVideoLinkPlaysForItsShowAndSavesItsEnd() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        // The play history, watchlist and play state calls below need a signed-in user.
        Players.signIn(host, app, "ann@example.org", "secret1");
        PlayerActionsFragment player = home.playerActionsFragment;
        tapLink("http://channel.example/mobilevideo?cd=sermon-1");
        assertTrue(host.runUntil(() -> player.fullscreenDialog.isShowing(), 5000));
        // Playing the video also fetches its show.
        assertEquals(1, count(host, 1, "/android/show.php?lib=ny2c&cd=sermons"));
        assertEquals(1, count(host, 1, "/android/ps/playhistory_content_set.php", "cat=10", "id=111"));
        player.addToWatchlistButton.performClick();
        // The watchlist takes the series id 10, not the track id.
        assertEquals(1, count(host, 1, "/android/ps/watchlist_add.php", "id=10"));
        // After 31 steps of run one segment ping has been sent.
        run(host, 31);
        assertEquals(1, count(host, 1, "/android/ping-segment.php", "id=111", "cat=10"));
        run(host, 95);
        // After 95 more, the position saved is 120.
        assertEquals(1, count(host, 1, "/android/ps/playstate_set.php", "id=111", "seriesid=10", "position=120"));
    }

    @Test
    public void liveLinkGivesThePagesLivePlayerItsChannel() throws Exception {
        LiveTVPlayerFragment live = home.liveTVPlayerFragment;
        View watch = live.getView().findViewById(R.id.watch_live);
        // The watch button stays hidden until a live link gives the player a channel.
        assertEquals(View.GONE, watch.getVisibility());
        tapLink("http://channel.example/watch-live");
        assertTrue(host.runUntil(() -> watch.getVisibility() == View.VISIBLE, 5000));
        // The live link also starts the channel screen.
        assertEquals(ChannelActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        watch.performClick();
        assertTrue(host.runUntil(() -> live.fullscreenDialog.isShowing(), 5000));
        assertTrue(playing().endsWith("/media/live-1.m3u8"));
        assertEquals("Live Broadcast", live._exoVideoTitle.getText().toString());
        // The live play is reported against channel 40 with its own action name.
        assertEquals(1, count(host, 1, "/android/ping-click.php", "id=40", "action=live-play"));

        run(host, 61);
        // After 61 steps, two segment pings of 30 each and two activity pings have gone out.
        assertEquals(2, count(host, 2, "/android/ping-segment.php", "type=live", "id=40", "segments=30"));
        assertEquals(2, count(host, 2, "/android/ping-active.php", "country=US"));

        live._exoExitIcon.performClick();
        assertFalse(live.fullscreenDialog.isShowing());
        // Exiting releases the service's player.
        assertNull(PlaybackHolder.playbackService.mPlayer);
    }

    /** The live player takes an event name read back from its intent, and plays with no config loaded. */
    @Test
    public void livePlayerTakesEventsByNameAndPlaysWithoutAConfig() throws Exception {
        LiveTVPlayerFragment live = home.liveTVPlayerFragment;
        View watch = live.getView().findViewById(R.id.watch_live);
        tapLink("http://channel.example/watch-live");
        assertTrue(host.runUntil(() -> watch.getVisibility() == View.VISIBLE, 5000));
        watch.performClick();
        assertTrue(host.runUntil(() -> live.fullscreenDialog.isShowing(), 5000));
        // Starting the live player sends one activity ping.
        assertEquals(1, count(host, 1, "/android/ping-active.php"));
        // new String gives a separate object from the literal, so the player must match the extra
        // by its content; matching sends a second ping.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.vallazo.android.tlod.MUSIC_SERVICE").putExtra("x_japan", new String("resumed")));
        assertEquals(2, count(host, 2, "/android/ping-active.php"));
        live._exoExitIcon.performClick();

        AppConfig config = app.subscriptionStatus;
        // With no config loaded, the live player must still play; the config is put back
        // afterwards.
        app.subscriptionStatus = null;
        watch.performClick();
        assertTrue(host.runUntil(() -> live.fullscreenDialog.isShowing(), 5000));
        run(host, 31);
        // Still playing after 31 steps with no config.
        assertTrue(PlaybackHolder.playbackService.mPlayer.getPlayWhenReady());
        app.subscriptionStatus = config;
    }

    @Test
    public void aVideoLinkThatFailsToLoadToasts() throws Exception {
        tapLink("http://channel.example/mobilevideo?cd=missing");
        // A video the server cannot return gets a retry toast.
        assertTrue(host.runUntil(() -> "Unable to load video, please try again later.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The player never opens for that video.
        assertFalse(home.playerActionsFragment.fullscreenDialog.isShowing());
    }
}
