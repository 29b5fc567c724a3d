/*
 * End-to-end tests of the show page's PlayerActionsFragment against the stub server. They cover
 * play through the shared playback service, the seek and pause controls, the watchlist, play
 * history and playstate saves, resume and restart, the purchase-options and device-limit dialogs,
 * and the device session kept across an app restart. setUp starts the app from its launcher and
 * keeps the app object. Most tests set premium on the stub before signing in with Players.signIn.
 * shows builds a ShowActivity for a gallery code, and showOf waits until that page's tracks have
 * loaded and Play is visible. Players.run and Players.count drive the clock and read the recorded
 * requests.
 */
package com.vallazo.android.ny2c.fragment;

import static com.vallazo.android.ny2c.fragment.Players.count;
import static com.vallazo.android.ny2c.fragment.Players.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.ShowActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.listeners2.PlayerPlaystateListener;
import app.model.AppConfig;
import playback.PlaybackHolder;
import stubs.AppHost;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActionsFragmentTest {

    private AppHost host;
    private KatapyChannelApplication app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = KatapyChannelApplication.getInstance(Players.startApp(host));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The controller is dropped, so this show activity is never paused or destroyed by the test.
     */
    private PlayerActionsFragment openShow(String cd) throws Exception {
        return showOf(shows(cd).get());
    }

    /** The alert with this title the screen has shown, or null. */
    private static Dialog alert(String title) {
        // Looks through every dialog shown during the test, skips those without an alertTitle view
        // and returns the first whose title matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.findViewById(R.id.alertTitle) != null && title.equals(text(dialog, R.id.alertTitle))) return dialog;
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private ActivityController<ShowActivity> shows(String cd) {
        // setup drives the activity through create, start and resume, so the fragment begins
        // loading at once.
        return Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("channel", "ny2c").putExtra("gallerycd", cd)).setup();
    }

    private PlayerActionsFragment showOf(ShowActivity show) throws Exception {
        PlayerActionsFragment paf = show.playerActionsFragment;
        // The test fails unless both the tracks and a visible Play button appear within 10
        // seconds.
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
        // mPlayer may still be null just after the tap, so the wait checks that it exists before
        // reading its state.
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer != null && PlaybackHolder.playbackService.mPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        SimpleExoPlayer player = PlaybackHolder.playbackService.mPlayer;
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/media/sermon-1.MP3"));
        assertTrue(player.getPlayWhenReady());
        assertTrue(paf.fullscreenDialog.isShowing());
        assertEquals("Faith and Work", paf._exoVideoTitle.getText().toString());
        // A single Play tap leads to exactly one device-limit check, one click ping, one active
        // ping and one play-history record.
        assertEquals(1, count(host, 1, "/android/bin/check_device_limit.php"));
        assertEquals(1, count(host, 1, "/android/ping-click.php", "id=111", "action=play"));
        assertEquals(1, count(host, 1, "/android/ping-active.php"));
        // The history entry names the show's id 10, the same id the watchlist calls below use, and
        // the track's id 111.
        assertEquals(1, count(host, 1, "/android/ps/playhistory_content_set.php", "cat=10", "id=111"));

        long at = player.getCurrentPosition();
        paf._exoControlView.findViewById(R.id.exo_ffwd).performClick();
        // Fast-forward moves 15000 ms. Rewind then returns exactly to the start point, so its step
        // is also 15 seconds.
        assertEquals(at + 15000, player.getCurrentPosition());
        paf._exoControlView.findViewById(R.id.exo_rew).performClick();
        assertEquals(at, player.getCurrentPosition());
        // One second of clock runs between seeking and pausing.
        run(host, 1);
        paf._exoControlView.findViewById(R.id.exo_pause).performClick();
        assertFalse(player.getPlayWhenReady());
        paf._exoControlView.findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());

        paf.addToWatchlistButton.performClick();
        assertEquals(View.VISIBLE, paf.removeFromWatchlistButton.getVisibility());
        paf.removeFromWatchlistButton.performClick();
        assertEquals(View.VISIBLE, paf.addToWatchlistButton.getVisibility());
        // The remove request leaves on the client's own thread, so it is awaited. The earlier add
        // request is counted after it.
        assertTrue(host.runUntil(() -> count(host, "/android/ps/watchlist_remove.php", "id=10") == 1, 5000));
        assertEquals(1, count(host, 1, "/android/ps/watchlist_add.php", "id=10"));

        // After 125 seconds, one playstate save reports position 120.
        run(host, 125);
        assertEquals(1, count(host, 1, "/android/ps/playstate_set.php", "id=111", "position=120"));
    }

    @Test
    public void aSavedPositionResumesAndAFinishedMovieStartsOver() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        Players.signIn(host, app, "ann@example.org", "secret1");
        ActivityController<ShowActivity> first = shows("harbour");
        PlayerActionsFragment paf = showOf(first.get());
        assertEquals("Watch Movie", paf.playButtonLabel.getText().toString());
        assertEquals(View.GONE, paf.restartButton.getVisibility());
        paf.playButton.performClick();
        // Thirty-one seconds of play produce one segment ping for track 311. Its secs value is
        // what the app saves as the playstate.
        run(host, 31);
        assertEquals(1, count(host, 1, "/android/ping-segment.php", "id=311"));
        // The first segment request is kept so that its secs parameter can be compared with the
        // saved playstate.
        String tick = host.server.requests.stream().filter(r -> r.contains("ping-segment")).findFirst().get();
        paf._exoExitIcon.performClick();
        assertFalse(paf.fullscreenDialog.isShowing());
        assertNull(PlaybackHolder.playbackService.mPlayer);
        // The first page is destroyed so the second one reads the saved playstate afresh.
        first.pause().stop().destroy();

        ActivityController<ShowActivity> second = shows("harbour");
        PlayerActionsFragment again = showOf(second.get());
        assertEquals("Resume Movie", again.playButtonLabel.getText().toString());
        assertEquals(View.VISIBLE, again.restartButton.getVisibility());
        int saved = again.getPlaystate(311);
        // The regex keeps only the digits between "&secs=" and the next "&". For "...&secs=30&..."
        // it yields "30", which must equal getPlaystate(311).
        assertEquals(tick.replaceAll(".*&secs=(\\d+)&.*", "$1"), String.valueOf(saved));
        again.playButton.performClick();
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        // resumed at the saved position; the player may have run on a little since
        long resumed = PlaybackHolder.playbackService.mPlayer.getCurrentPosition() / 1000;
        // The resumed second must be at least the saved one and less than 30 seconds past it.
        assertTrue(resumed + " after " + saved, resumed >= saved && resumed < saved + 30);
        again.restartButton.performClick();
        // Restart is confirmed once the player is ready and less than one second in.
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer.getPlaybackState() == Player.STATE_READY && PlaybackHolder.playbackService.mPlayer.getCurrentPosition() < 1000, 10000));
        // watched to 95 % of its 5 minutes: finished
        for (int jump = 0; jump < 19; jump++) again._exoControlView.findViewById(R.id.exo_ffwd).performClick();
        // 19 jumps of 15 seconds reach 285 seconds.
        assertEquals(285, PlaybackHolder.playbackService.mPlayer.getCurrentPosition() / 1000);
        // A condition that is never true makes runUntil wait the full 200 ms, giving the player's
        // pending work time to run before exit.
        host.runUntil(() -> false, 200);
        again._exoExitIcon.performClick();
        second.pause().stop().destroy();

        // A movie watched to the end offers Watch Movie again rather than Resume Movie.
        assertEquals("Watch Movie", openShow("harbour").playButtonLabel.getText().toString());
    }

    /** An event name read back from its intent, a tick with no config loaded and a playstate save failing after the screen went are all taken. */
    @Test
    public void eventsByNameAConfigMissingAndALateFailureCrashNothing() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        Players.signIn(host, app, "ann@example.org", "secret1");
        ActivityController<ShowActivity> show = shows("sermons");
        PlayerActionsFragment paf = showOf(show.get());
        paf.playButton.performClick();
        assertTrue(host.runUntil(() -> paf.fullscreenDialog.isShowing(), 10000));
        assertEquals(1, count(host, 1, "/android/ping-active.php"));
        // new String gives an event name that is a distinct object, so the receiver must compare
        // its content, not its identity. The broadcast leads to a second active ping.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.vallazo.android.tlod.MUSIC_SERVICE").putExtra("x_japan", new String("resumed")));
        assertEquals(2, count(host, 2, "/android/ping-active.php"));

        AppConfig config = app.subscriptionStatus;
        // The config is removed for one tick. lastEvent reading "Ping" shows the tick still ran,
        // and the config is restored before the screen goes.
        app.subscriptionStatus = null;
        run(host, 31);
        assertEquals("Ping", paf.lastEvent);
        app.subscriptionStatus = config;
        show.pause().stop().destroy();
        // The playstate failure callback arrives after the page is destroyed; the test passes if
        // it throws nothing.
        new PlayerPlaystateListener(paf).onStringFailed();
    }

    @Test
    public void purchaseOptionsAndTheDeviceLimitStopPlay() throws Exception {
        // No one is signed in, so the Play tap meets the guest's purchase-options dialog.
        ActivityController<ShowActivity> shop = shows("members");
        PlayerActionsFragment members = showOf(shop.get());
        assertEquals("Purchase Options Members Welcome", members.playButtonLabel.getText().toString());
        members.playButton.performClick();
        Dialog dialog = alert("Purchase Options");
        assertEquals("Sign in to play or go to http://store.example to explore purchase options.", text(dialog, android.R.id.message));
        // No video item reaches the playback service when play is refused.
        assertNull(PlaybackHolder.playbackService.videoItem);
        shop.pause().stop().destroy();

        // two other devices are signed in to the account already
        host.server.setPremium("ann@example.org", 1);
        // The stub's sign-in takes the email and password Base64-encoded in the query.
        String account = "email=" + Base64.getEncoder().encodeToString("ann@example.org".getBytes()) + "&password=" + Base64.getEncoder().encodeToString("secret1".getBytes());
        // Each request is a separate sign-in for the account. The app's own sign-in below is then
        // one device too many for the check that follows Play.
        for (int device = 0; device < 2; device++) new URL(StubServer.BASE + "/android/bin/signin.php?" + account).openStream().close();
        Players.signIn(host, app, "ann@example.org", "secret1");
        ActivityController<ShowActivity> show = shows("sermons");
        PlayerActionsFragment paf = showOf(show.get());
        paf.playButton.performClick();
        assertTrue(host.runUntil(() -> alert("Device Limit Exceeded") != null, 10000));
        Dialog limit = alert("Device Limit Exceeded");
        assertEquals("Your account is already in use on too many devices.", text(limit, android.R.id.message));
        // The service still holds a player, but it is not set to play.
        assertFalse(PlaybackHolder.playbackService.mPlayer.getPlayWhenReady());
        // The dialog's positive button closes the show page.
        limit.findViewById(android.R.id.button1).performClick();
        assertTrue(host.runUntil(() -> show.get().isFinishing(), 2000));
    }

    @Test
    public void theAppStartedAgainIsTheSameDevice() throws Exception {
        host.server.setPremium("ann@example.org", 1);
        Players.signIn(host, app, "ann@example.org", "secret1");
        // The session id is kept, and after the app is started again it must be unchanged.
        String session = app.user.redisId;
        Players.startApp(host);
        assertEquals(session, app.user.redisId);
        PlayerActionsFragment paf = openShow("sermons");
        paf.playButton.performClick();
        assertTrue(host.runUntil(() -> PlaybackHolder.playbackService.mPlayer != null && PlaybackHolder.playbackService.mPlayer.getPlaybackState() == Player.STATE_READY, 10000));
        // The device check sends that same session as redisid.
        assertEquals(1, count(host, 1, "/android/bin/check_device_limit.php", "redisid=" + session));
        // runUntil returns false when its condition never held, so no limit dialog appeared within
        // one second.
        assertFalse(host.runUntil(() -> alert("Device Limit Exceeded") != null, 1000));
    }
}
